package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.core.IFileFormat;
import com.pelrilor.cube.hexff.core.IFormatManager;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Walks an item tree and hands each item to the hooks of a concrete writer. Items are null,
 * Integer, Byte, Long, Float, Double, Boolean, String, arrays of int, short, byte, long, float,
 * double and boolean, Lists, Maps with String keys, arrays of objects, and objects whose class
 * has a registered file format. An object is written as its format's fields in format order,
 * each field as a key and an item.
 */
public abstract class AbstractWriter 
{
	protected IFormatManager formatManager;
	
	public AbstractWriter(IFormatManager formatManager)
	{
		this.formatManager = formatManager;
	}
	
	/**
	 * Writes the object as the one root item. The writer's endWrite runs even when writing
	 * fails.
	 */
	public void write(Object object, OutputStream stream) throws IOException, HexffException
	{
		beginWrite(stream);
		try
		{
			writeItem(object);
		}
		finally
		{
			endWrite(stream);
		}
	}
	
	protected void writeItem(Object item) throws IOException, HexffException
	{
		// The earlier checks run before the fallback, so a List or Map is never looked up as a
		// registered class. Short, Character, char[] and any Number not listed above are refused
		// instead of reaching the format lookup, although short[] is accepted. An Object[] of any
		// element type, such as String[], goes to writeArray.
		if (item == null)
			writeNull();
		else if (item instanceof Integer)
			writeInt(((Integer) item).intValue());
		else if (item instanceof Byte)
			writeByte(((Byte) item).byteValue());
		else if (item instanceof Long)
			writeLong(((Long) item).longValue());
		else if (item instanceof Float)
			writeFloat(((Float) item).floatValue());
		else if (item instanceof Double)
			writeDouble(((Double) item).doubleValue());
		else if (item instanceof Boolean)
			writeBoolean(((Boolean) item).booleanValue());
		else if (item instanceof String)
			writeString((String) item);
		else if (item instanceof int[])
			writeIntArray((int[]) item);
		else if (item instanceof short[])
			writeShortArray((short[]) item);
		else if (item instanceof byte[])
			writeByteArray((byte[]) item);
		else if (item instanceof long[])
			writeLongArray((long[]) item);
		else if (item instanceof float[])
			writeFloatArray((float[]) item);
		else if (item instanceof double[])
			writeDoubleArray((double[]) item);
		else if (item instanceof boolean[])
			writeBooleanArray((boolean[]) item);
		else if (item instanceof List)
			writeList((List) item);
		else if (item instanceof Map)
			writeMap((Map) item);
		else if (item instanceof Object[])
			writeArray((Object[]) item);
		else if (item.getClass().isArray() || item instanceof Number || item instanceof Character)
			throw new HexffException("unsupported type : " + item.getClass().getName());
		else
			writeObject(item);
	}
	
	private void writeList(List list) throws IOException, HexffException
	{
		writeListHead(list);
		for (Iterator i = list.iterator(); i.hasNext();)
			writeItem(i.next());
		writeListTail(list);
	}
	
	private void writeMap(Map map) throws IOException, HexffException
	{
		writeMapHead(map);
		for (Iterator i = map.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			// Keys are checked one at a time, so entries before a bad key are already written when
			// this throws. A null key is refused too.
			if (!(entry.getKey() instanceof String))
				throw new HexffException("map key is not a string : " + entry.getKey());
			writeKey((String) entry.getKey());
			writeItem(entry.getValue());
		}
		writeMapTail(map);
	}
	
	private void writeArray(Object[] array) throws IOException, HexffException
	{
		// the array's own class name, which the reader turns back into the array class
		writeArrayHead(array, array.getClass().getName(), array.length);
		for (int i = 0; i < array.length; i++)
			writeItem(array[i]);
		writeArrayTail(array);
	}
	
	/**
	 * Writes an object of a registered class: head, then each field of its format, then tail.
	 */
	protected void writeObject(Object object) throws IOException, HexffException
	{
		// Looks up the exact runtime class by name, so a subclass needs its own registry entry.
		// The latest registered version is used.
		IFileFormat format = formatManager.getFileFormat(object.getClass());
		// Fields are fetched before the head, so a failing getFields writes nothing for this
		// object.
		Map fields = format.getSerializer().getFields(object);
		
		writeObjectHead(object, format);
		// Walks the format's names, not the map's: extra map entries are dropped, missing ones are
		// written as null, and a null map writes every field as null.
		for (Iterator i = format.getFormat().keySet().iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			writeKey(name);
			writeItem(fields == null ? null : fields.get(name));
		}
		writeObjectTail(object, format);
	}
	
	protected abstract void beginWrite(OutputStream stream) throws IOException;
	
	protected abstract void endWrite(OutputStream stream) throws IOException;
	
	protected abstract void writeNull() throws IOException;
	
	protected abstract void writeInt(int i) throws IOException;
	
	protected abstract void writeByte(byte b) throws IOException;
	
	protected abstract void writeLong(long l) throws IOException;
	
	protected abstract void writeFloat(float f) throws IOException;
	
	protected abstract void writeDouble(double d) throws IOException;
	
	protected abstract void writeBoolean(boolean b) throws IOException;
	
	protected abstract void writeString(String string) throws IOException;
	
	protected abstract void writeIntArray(int[] array) throws IOException;
	
	protected abstract void writeShortArray(short[] array) throws IOException;
	
	protected abstract void writeByteArray(byte[] array) throws IOException;
	
	protected abstract void writeLongArray(long[] array) throws IOException;
	
	protected abstract void writeFloatArray(float[] array) throws IOException;
	
	protected abstract void writeDoubleArray(double[] array) throws IOException;
	
	protected abstract void writeBooleanArray(boolean[] array) throws IOException;
	
	protected abstract void writeListHead(List list) throws IOException;
	
	protected abstract void writeListTail(List list) throws IOException;
	
	protected abstract void writeMapHead(Map map) throws IOException;
	
	protected abstract void writeMapTail(Map map) throws IOException;
	
	/**
	 * Writes the name of the next item in a map or an object.
	 */
	protected abstract void writeKey(String key) throws IOException;
	
	/**
	 * Receives the resolved format, so the head can record its id and version.
	 */
	protected abstract void writeObjectHead(Object object, IFileFormat fileFormat) throws IOException;
	
	protected abstract void writeObjectTail(Object object, IFileFormat fileFormat) throws IOException;
	
	/**
	 * @param arrayClassName the name of the array's class
	 */
	protected abstract void writeArrayHead(Object array, String arrayClassName, int length) throws IOException;
	
	protected abstract void writeArrayTail(Object array) throws IOException;
}
