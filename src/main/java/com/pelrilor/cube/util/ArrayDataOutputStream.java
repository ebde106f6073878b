package com.pelrilor.cube.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A DataOutputStream that also writes whole int and long arrays, big-endian like writeInt and
 * writeLong.
 */
public class ArrayDataOutputStream extends DataOutputStream 
{
	public ArrayDataOutputStream(OutputStream out)
	{
		super(out);
	}
	
	public void writeIntArray(int[] array) throws IOException
	{
		// No length is written: an array of 2 writes just 8 bytes, so the reader must know the
		// size.
		ByteBuffer buffer = ByteBuffer.allocate(array.length * 4);
		buffer.asIntBuffer().put(array);
		write(buffer.array());
	}
	
	public void writeLongArray(long[] array) throws IOException
	{
		// Eight bytes per long, e.g. 3 longs give 24 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(array.length * 8);
		buffer.asLongBuffer().put(array);
		write(buffer.array());
	}
}
