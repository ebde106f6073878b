/*
 * Parses the stream into a DOM, checks for one item under a <hexff> root, then rebuilds the item
 * tree recursively by each element's tag name. Nested items go through readItem, which moves the
 * shared ParseContext one level down and records an exception there instead of rethrowing it.
 * Objects are built by the format manager from their read fields and cached by ref number, so ref
 * elements return the same instance. The cache and context are fields reset at each parse.
 */
package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.core.IFileFormat;
import com.pelrilor.cube.hexff.core.IFormatManager;
import com.pelrilor.cube.util.Assert;
import com.pelrilor.cube.util.Basics;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the "xml" mode written by {@link XMLWriter}. Like {@link BinaryReader}, a failing nested
 * item is reported and becomes null (a failing object becomes its format's default object when
 * it has one), and the parse fails only when the root item does.
 */
public class XMLReader implements IReader 
{
	private IFormatManager formatManager;
	private HashMap cache;
	private ParseContext ctx;
	
	public XMLReader(IFormatManager formatManager)
	{
		this.formatManager = formatManager;
	}
	
	public Object parse(InputStream stream) throws HexffException
	{
		Element root;
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
		}
		catch (Exception e)
		{
			throw new HexffException("invalid xml", e);
		}
		// The root must be <hexff> with exactly one child element, the root item; text between
		// elements does not count as a child.
		if (!root.getTagName().equals("hexff") || children(root).size() != 1)
			throw new HexffException("invalid header");
		
		// Reset per parse so ref numbers from an earlier stream do not resolve here.
		cache = new HashMap();
		ctx = new ParseContext("hexff");
		Object instance = null;
		try
		{
			// The root is read by _readItem directly, not readItem, so its failure lands on the
			// root context and fails the whole parse below.
			instance = _readItem((Element) children(root).get(0));
		}
		catch (Exception e)
		{
			ctx.setException(e);
		}
		finally
		{
			cache = null;
			// Nested failures are printed but tolerated; only an exception on the root context
			// throws.
			if (ctx.hasErrors())
			{
				System.out.println("------");
				ctx.printErrors();
				ctx.printExceptions();
				System.out.println("------");
			}
			if (!ctx.isSuccessful())
				throw new HexffException(ctx.getErrorMessage());
		}
		return instance;
	}
	
	private static List children(Element element)
	{
		List list = new ArrayList();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add(n);
		return list;
	}
	
	private Object readItem(Element element, String name)
	{
		// Each item gets its own context named by its index or key; the finally pop restores the
		// parent even on failure, and a failed item yields null.
		ctx = ctx.push(name);
		Object item = null;
		try
		{
			item = _readItem(element);
		}
		catch (Exception e)
		{
			ctx.setException(e);
		}
		finally
		{
			ctx = ctx.pop();
		}
		return item;
	}
	
	private Object _readItem(Element e) throws HexffException
	{
		String type = e.getTagName();
		String text = e.getTextContent();
		
		if (type.equals("null"))
			return null;
		if (type.equals("int"))
			return Basics.newInteger(Integer.parseInt(text));
		if (type.equals("byte"))
			return Byte.valueOf(text);
		if (type.equals("long"))
			return Long.valueOf(text);
		if (type.equals("float"))
			return Float.valueOf(text);
		if (type.equals("double"))
			return Double.valueOf(text);
		if (type.equals("boolean"))
			return Basics.newBoolean(text.equals("true"));
		if (type.equals("string"))
			return text;
		if (type.endsWith("-array"))
			return readValues(type, text);
		if (type.equals("list"))
		{
			List children = children(e);
			List list = new ArrayList(children.size());
			ctx.description = "List of size " + children.size();
			for (int i = 0; i < children.size(); i++)
				list.add(readItem((Element) children.get(i), "" + i));
			return list;
		}
		if (type.equals("map"))
			return readMap(e);
		if (type.equals("array"))
		{
			List children = children(e);
			// The type attribute holds the array class name the writer took from
			// getClass().getName(); the component type of the class the manager returns for it
			// types the new array.
			Object array = Array.newInstance(formatManager.getTypeClass(e.getAttribute("type")).getComponentType(), children.size());
			ctx.description = "Array " + e.getAttribute("type") + " of length " + children.size();
			for (int i = 0; i < children.size(); i++)
				Array.set(array, i, readItem((Element) children.get(i), "" + i));
			return array;
		}
		if (type.equals("object"))
			return readObject(e);
		if (type.equals("ref"))
		{
			// An unknown ref number fails the assertion with IllegalStateException, which is
			// recorded on this item's context like any other failure.
			Integer refId = Integer.valueOf(e.getAttribute("ref"));
			Assert.assertTrue(cache.containsKey(refId));
			return cache.get(refId);
		}
		throw new HexffException("unknown type : " + type);
	}
	
	private Map readMap(Element e)
	{
		List children = children(e);
		Map map = new LinkedHashMap();
		for (int i = 0; i < children.size(); i++)
		{
			Element child = (Element) children.get(i);
			String key = child.getAttribute("key");
			// The key attribute names both the map entry and the child's context; a repeated key
			// keeps its first position but takes the last value.
			map.put(key, readItem(child, key));
		}
		return map;
	}
	
	private Object readValues(String type, String text) throws HexffException
	{
		// Blank text gives an empty array, since splitting "" would give one empty token that
		// fails to parse; "1 2 3" gives three values.
		String[] values = text.trim().length() == 0 ? new String[0] : text.trim().split(" ");
		Class component;
		if (type.equals("int-array"))
			component = int.class;
		else if (type.equals("short-array"))
			component = short.class;
		else if (type.equals("byte-array"))
			component = byte.class;
		else if (type.equals("long-array"))
			component = long.class;
		else if (type.equals("float-array"))
			component = float.class;
		else if (type.equals("double-array"))
			component = double.class;
		else if (type.equals("boolean-array"))
			component = boolean.class;
		else
			throw new HexffException("unknown type : " + type);
		
		Object array = Array.newInstance(component, values.length);
		for (int i = 0; i < values.length; i++)
		{
			if (component == int.class)
				Array.setInt(array, i, Integer.parseInt(values[i]));
			else if (component == short.class)
				Array.setShort(array, i, Short.parseShort(values[i]));
			else if (component == byte.class)
				Array.setByte(array, i, Byte.parseByte(values[i]));
			else if (component == long.class)
				Array.setLong(array, i, Long.parseLong(values[i]));
			else if (component == float.class)
				Array.setFloat(array, i, Float.parseFloat(values[i]));
			else if (component == double.class)
				Array.setDouble(array, i, Double.parseDouble(values[i]));
			else
				Array.setBoolean(array, i, values[i].equals("true"));
		}
		return array;
	}
	
	private Object readObject(Element e) throws HexffException
	{
		Integer refId = Integer.valueOf(e.getAttribute("ref"));
		String id = e.getAttribute("id");
		String version = e.getAttribute("version");
		ctx.description = id + " " + version;
		
		IFileFormat format = null;
		Object object = null;
		try
		{
			// Fields are read first, each failing child becoming a null field, then the format is
			// looked up by id and version and the object built from the map.
			Map fields = readMap(e);
			format = formatManager.getFileFormat(id, version);
			object = formatManager.createObject(format, fields);
		}
		catch (Exception ex)
		{
			ctx.setException(ex);
			// default object for faulty parsing, when the format is known
			if (format != null)
				object = format.getSerializer().createDefaultObject();
		}
		// The object enters the cache only once built, so only ref elements after this element can
		// resolve to it; a null object is not cached.
		if (object != null)
			cache.put(refId, object);
		return object;
	}
}
