/*
 * Emits the item tree as indented XML through the hooks called by AbstractWriter's walk: value
 * hooks write one-line elements, head and tail hooks open and close container elements and move
 * the indent depth. A map or object key is not written at once but stored by writeKey and added as
 * a key attribute by the next element opened. Objects are numbered in the order their heads are
 * written and remembered by identity, so a second visit to the same instance writes a ref element
 * instead of its fields. All state is set up in beginWrite and dropped in endWrite, which closes
 * the stream.
 */
package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.core.IFileFormat;
import com.pelrilor.cube.hexff.core.IFormatManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the "xml" mode: a &lt;hexff&gt; root holding one item element. Each item is an element
 * named by its type (null, int, byte, long, float, double, boolean, string, int-array, ..., list,
 * map, array, object, ref); an item inside a map or an object carries its name in a "key"
 * attribute. Primitive arrays hold their values separated by spaces. Objects carry ref, id and
 * version; a repeated object is written as &lt;ref ref="n"/&gt;, as in the binary form.
 */
public class XMLWriter extends AbstractWriter 
{
	private Writer out;
	/**
	 * Objects already written, compared by identity rather than equals, mapped to their ref
	 * numbers.
	 */
	private Map cache;
	private int nextRef;
	/**
	 * Indent level; starts at 1 because items sit inside <hexff>.
	 */
	private int depth;
	
	/** the key of the next item, or null */
	private String key;
	
	public XMLWriter(IFormatManager manager)
	{
		super(manager);
	}
	
	@Override
	protected void beginWrite(OutputStream stream) throws IOException
	{
		// UTF-8 to match the encoding named in the declaration written below.
		out = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
		cache = new IdentityHashMap();
		nextRef = 0;
		depth = 1;
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<hexff>\n");
	}
	
	@Override
	protected void endWrite(OutputStream stream) throws IOException
	{
		out.write("</hexff>\n");
		// Closing the buffered writer flushes it and closes the caller's stream too.
		out.close();
		out = null;
		cache = null;
	}
	
	/**
	 * Starts an element with the pending key and the given attributes (name, value, ...).
	 */
	private void open(String name, String[] attributes, boolean empty) throws IOException
	{
		for (int i = 0; i < depth; i++)
			out.write("  ");
		out.write("<" + name);
		if (key != null)
			out.write(" key=\"" + escape(key) + "\"");
		// Cleared here so the key applies to exactly one element, not to its children.
		key = null;
		// attributes holds name, value pairs, so its length is even; values are escaped, names are
		// not.
		for (int i = 0; i < attributes.length; i += 2)
			out.write(" " + attributes[i] + "=\"" + escape(attributes[i + 1]) + "\"");
		out.write(empty ? "/>\n" : ">");
	}
	
	private void value(String name, String text) throws IOException
	{
		// Value elements stay on one line so no indentation enters their text content, which the
		// reader parses as it stands.
		open(name, new String[0], false);
		out.write(escape(text));
		out.write("</" + name + ">\n");
	}
	
	private void head(String name, String[] attributes) throws IOException
	{
		open(name, attributes, false);
		out.write("\n");
		depth++;
	}
	
	private void tail(String name) throws IOException
	{
		// Decremented before indenting so the closing tag lines up with its opening tag.
		depth--;
		for (int i = 0; i < depth; i++)
			out.write("  ");
		out.write("</" + name + ">\n");
	}
	
	static String escape(String s)
	{
		StringBuffer buff = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': buff.append("&amp;"); break;
				case '<': buff.append("&lt;"); break;
				case '>': buff.append("&gt;"); break;
				// Apostrophes are left as they are, since every attribute is written in double
				// quotes.
				case '"': buff.append("&quot;"); break;
				// kept as references, since a parser would turn them into spaces or newlines
				case '\r': buff.append("&#13;"); break;
				case '\n': buff.append("&#10;"); break;
				case '\t': buff.append("&#9;"); break;
				default: buff.append(c);
			}
		}
		return buff.toString();
	}
	
	@Override
	protected void writeNull() throws IOException
	{
		open("null", new String[0], true);
	}
	
	@Override
	protected void writeInt(int i) throws IOException
	{
		value("int", "" + i);
	}
	
	@Override
	protected void writeByte(byte b) throws IOException
	{
		value("byte", "" + b);
	}
	
	@Override
	protected void writeLong(long l) throws IOException
	{
		value("long", "" + l);
	}
	
	@Override
	protected void writeFloat(float f) throws IOException
	{
		// Java's string form, e.g. 1.5 or NaN, which Float.valueOf parses back.
		value("float", "" + f);
	}
	
	@Override
	protected void writeDouble(double d) throws IOException
	{
		value("double", "" + d);
	}
	
	@Override
	protected void writeBoolean(boolean b) throws IOException
	{
		value("boolean", "" + b);
	}
	
	@Override
	protected void writeString(String string) throws IOException
	{
		value("string", string);
	}
	
	private void writeValues(String name, Object array, int length) throws IOException
	{
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < length; i++)
			buff.append(i > 0 ? " " : "").append(Array.get(array, i));
		value(name, buff.toString());
	}
	
	@Override
	protected void writeIntArray(int[] array) throws IOException
	{
		writeValues("int-array", array, array.length);
	}
	
	@Override
	protected void writeShortArray(short[] array) throws IOException
	{
		writeValues("short-array", array, array.length);
	}
	
	@Override
	protected void writeByteArray(byte[] array) throws IOException
	{
		writeValues("byte-array", array, array.length);
	}
	
	@Override
	protected void writeLongArray(long[] array) throws IOException
	{
		writeValues("long-array", array, array.length);
	}
	
	@Override
	protected void writeFloatArray(float[] array) throws IOException
	{
		writeValues("float-array", array, array.length);
	}
	
	@Override
	protected void writeDoubleArray(double[] array) throws IOException
	{
		writeValues("double-array", array, array.length);
	}
	
	@Override
	protected void writeBooleanArray(boolean[] array) throws IOException
	{
		writeValues("boolean-array", array, array.length);
	}
	
	@Override
	protected void writeListHead(List list) throws IOException
	{
		head("list", new String[0]);
	}
	
	@Override
	protected void writeListTail(List list) throws IOException
	{
		tail("list");
	}
	
	@Override
	protected void writeMapHead(Map map) throws IOException
	{
		head("map", new String[0]);
	}
	
	@Override
	protected void writeMapTail(Map map) throws IOException
	{
		tail("map");
	}
	
	@Override
	protected void writeKey(String key) throws IOException
	{
		this.key = key;
	}
	
	@Override
	protected void writeObjectHead(Object object, IFileFormat fileFormat) throws IOException
	{
		// The number is taken and cached before the fields are written, so a field pointing back
		// to this object is written as a ref.
		int ref = nextRef++;
		cache.put(object, Integer.valueOf(ref));
		head("object", new String[] {"ref", "" + ref, "id", fileFormat.getId(), "version", fileFormat.getVersion().getVersion()});
	}
	
	@Override
	protected void writeObjectTail(Object object, IFileFormat fileFormat) throws IOException
	{
		tail("object");
	}
	
	@Override
	protected void writeObject(Object object) throws IOException, HexffException
	{
		// A repeated instance becomes an empty ref element carrying the pending key, with no head,
		// fields or tail.
		if (cache.containsKey(object))
			open("ref", new String[] {"ref", "" + cache.get(object)}, true);
		else
			super.writeObject(object);
	}
	
	@Override
	protected void writeArrayHead(Object array, String arrayClassName, int length) throws IOException
	{
		// type is the array class name the reader uses to rebuild the array.
		head("array", new String[] {"type", arrayClassName});
	}
	
	@Override
	protected void writeArrayTail(Object array) throws IOException
	{
		tail("array");
	}
}
