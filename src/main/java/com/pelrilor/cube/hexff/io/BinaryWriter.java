/*
 * Encodes values into the tagged binary layout that BinaryReader decodes, supplying the
 * format-specific callbacks of AbstractWriter. beginWrite writes the header, each write method
 * emits a one-byte tag followed by its payload, and endWrite closes the stream. Lists, maps and
 * arrays carry their element count in the head, so the tail callbacks write nothing. Each object
 * gets a running reference id, and an identity map of objects already written lets a repeat
 * appearance go out as a T_REF carrying that id.
 */
package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.core.IFileFormat;
import com.pelrilor.cube.hexff.core.IFormatManager;
import com.pelrilor.cube.hexff.core.Version;
import com.pelrilor.cube.util.ArrayDataOutputStream;
import com.pelrilor.cube.util.Basics;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class BinaryWriter extends AbstractWriter implements BinaryTypes 
{

	/**
	 * Set by beginWrite and cleared by endWrite; every write method assumes it is open.
	 */
	private ArrayDataOutputStream out ; 
	/**
	 * Identity map from each object written so far to its Integer reference id.
	 */
	private Map cache ;
	/**
	 * Next reference id to hand out; beginWrite does not reset it, so ids keep rising across
	 * writes with the same writer.
	 */
	int nextRef ; 

	
	public BinaryWriter(IFormatManager manager) 
	{
		super(manager);	
	}

	@Override
	protected void beginWrite(OutputStream stream) throws IOException 
	{
		out = new ArrayDataOutputStream(new BufferedOutputStream(stream));
		cache = new IdentityHashMap() ; 
		
		// Header checked by BinaryReader.validateHeader.
		out.writeShort(MAGIC); 
		out.writeShort(VERSION) ; 
	}

	@Override
	protected void endWrite(OutputStream stream) throws IOException 
	{
		// Comes after the last item; dropping out and cache leaves no per-write state behind
		// except nextRef.
		out.close();
		out = null ; 
		cache = null ; 
	}

	@Override
	protected void writeNull() throws IOException {
		out.writeByte(T_NULL);
	}

	@Override
	protected void writeInt(int i) throws IOException {
		out.writeByte(T_INT);
		out.writeInt(i);	
	}

	@Override
	protected void writeByte(byte b) throws IOException {
		out.writeByte(T_BYTE);
		out.writeByte(b);
	}

	@Override
	protected void writeLong(long l) throws IOException {
		out.writeByte(T_LONG);
		out.writeLong(l);
	}

	@Override
	protected void writeFloat(float f) throws IOException {
		out.writeByte(T_FLOAT);
		out.writeFloat(f);
	}

	@Override
	protected void writeDouble(double d) throws IOException {
		out.writeByte(T_DOUBLE);
		out.writeDouble(d);
	}

	@Override
	protected void writeBoolean(boolean b) throws IOException {
		out.writeByte(T_BOOLEAN);
		out.writeBoolean(b);
	}

    private static final int MAX_STR_LENGTH = 20000 ; 
    @Override
    protected void writeString(String string) throws IOException 
    {
        int length = string.length();
        
        // Strings up to 20000 characters use one UTF record, and longer ones are split. For 45000
        // characters, partitions is (45000 + 19999) / 20000 = 3, giving chunks of 20000, 20000 and
        // 5000.
        if (length <= MAX_STR_LENGTH) 
        {
            out.writeByte(T_STRING);
            out.writeUTF(string); 
        } 
        else {
            out.writeByte(T_LONG_STRING);
            // The full character count, which BinaryReader.readLongString reads back as a capacity
            // hint.
            out.writeInt(string.length());

            int partitions = (length + MAX_STR_LENGTH - 1) / MAX_STR_LENGTH;
            // The partition count goes out as a short, and the reader uses it as its loop count.
            out.writeShort(partitions);

            for (int i = 0; i < partitions; i++) 
            {
                int start = i * MAX_STR_LENGTH;
                int end = start + MAX_STR_LENGTH;
                
                if (end > length)
                    end = length;

                String subString = string.substring(start, end);
                out.writeUTF(subString);
            }
        }
    }

	@Override
	protected void writeIntArray(int[] intArray) throws IOException
	{
		out.writeByte(T_INT_ARRAY);
		out.writeInt(intArray.length) ;
		// Int and long arrays go out in bulk after their count; the other primitive arrays are
		// written element by element.
		out.writeIntArray(intArray);
	}

	@Override
	protected void writeShortArray(short[] shortArray) throws IOException
	{
		out.writeByte(T_SHORT_ARRAY);
		out.writeInt(shortArray.length) ;
		
		for (int i = 0; i < shortArray.length; i++) 
			out.writeShort(shortArray[i]) ; 
	}

	@Override
	protected void writeByteArray(byte[] byteArray) throws IOException 
	{
		out.writeByte(T_BYTE_ARRAY);
		out.writeInt(byteArray.length) ;
		for (int i = 0; i < byteArray.length; i++)
			out.writeByte(byteArray[i]) ; 
	}
	
	@Override
	protected void writeLongArray(long[] longArray) throws IOException
	{
		out.writeByte(T_LONG_ARRAY);
		out.writeInt(longArray.length) ;
		out.writeLongArray(longArray);
	}
	
	@Override
	protected void writeFloatArray(float[] floatArray) throws IOException
	{
		out.writeByte(T_FLOAT_ARRAY);
		out.writeInt(floatArray.length) ;
		for (int i = 0; i < floatArray.length; i++) 
			out.writeFloat(floatArray[i]) ;
	}
	
	@Override
	protected void writeDoubleArray(double[] doubleArray) throws IOException
	{
		out.writeByte(T_DOUBLE_ARRAY);
		out.writeInt(doubleArray.length) ;
		for (int i = 0; i < doubleArray.length; i++) 
			out.writeDouble(doubleArray[i]) ;
	}
	
	@Override
	protected void writeBooleanArray(boolean[] booleanArray) throws IOException
	{
		out.writeByte(T_BOOLEAN_ARRAY);
		out.writeInt(booleanArray.length) ;
		for (int i = 0; i < booleanArray.length; i++) 
			out.writeBoolean(booleanArray[i]) ;
	}
	

	@Override
	protected void writeListHead(List list) throws IOException
	{
		out.writeByte(T_LIST);
		// The count goes in the head, so the reader knows how many tagged items follow, and the
		// tail writes nothing.
		out.writeInt(list.size());	
	}


	@Override
	protected void writeListTail(List list) throws IOException 
	{}


	@Override
	protected void writeMapHead(Map map) throws IOException 
	{
		writeType(T_MAP) ; 
		out.writeInt(map.size());	
	}

	@Override
	protected void writeMapTail(Map map) throws IOException 
	{}
	
	@Override
	protected void writeKey(String key) throws IOException 
	{
		// Keys are written without a tag; BinaryReader.readMap reads them back with a bare
		// readUTF.
		out.writeUTF(key);	
	}

	private void writeType(byte type) throws IOException 
	{
	    out.writeByte(type);
	}
	
	@Override
	protected void writeObjectHead(Object object, IFileFormat fileFormat)
			throws IOException 
	{
		writeType(T_OBJECT) ; 
		
		int ref = nextRef ++ ; 
		
		// Records the object before its body is written, so a reference back to it from inside its
		// own fields becomes a T_REF instead of endless recursion. Lookup is by identity, so equal
		// but distinct objects are not merged into one.
		cache.put(object, Basics.newInteger(ref)); 
		out.writeInt(ref);
		
		String id = fileFormat.getId() ; 
		Version version = fileFormat.getVersion() ; 
		out.writeUTF(id); 
		out.writeUTF(version.getVersion());	
		// The number of fields in the format goes out as the body's entry count, which the reader
		// takes as the map length.
		out.writeInt(fileFormat.getFormat().size()); 
	}

	@Override
	protected void writeObjectTail(Object object, IFileFormat fileFormat)
			throws IOException 
	{}
	
	@Override
	protected void writeObject(Object object) throws IOException, HexffException 
	{
	    // A repeat of an object already registered by writeObjectHead becomes a T_REF with its id
	    // instead of a second copy.
	    if ( cache.containsKey(object) )
	    {
	        int ref = Basics.toInt(cache.get(object)) ; 
	        writeType(T_REF); 
	        out.writeInt(ref);
	    }
	    else
	        super.writeObject(object) ; 
	}

	@Override
	protected void writeArrayHead(Object array, String arrayClassName, int length) throws IOException 
	{
	    out.writeByte(T_ARRAY) ; 
	    // The class name lets BinaryReader.readArray rebuild an array with the same element type
	    // before it reads the elements.
	    out.writeUTF(arrayClassName) ; 
	    out.writeInt(length); 
	}


	@Override
	protected void writeArrayTail(Object array) 
	{}


}
