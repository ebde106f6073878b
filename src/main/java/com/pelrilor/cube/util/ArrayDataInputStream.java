package com.pelrilor.cube.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * A DataInputStream that also reads whole int and long arrays as written by
 * {@link ArrayDataOutputStream}. Each call fills the given array completely.
 */
public class ArrayDataInputStream extends DataInputStream 
{
	public ArrayDataInputStream(InputStream in)
	{
		super(in);
	}
	
	public void readIntArray(int[] array) throws IOException
	{
		// An array of 3 reads 12 bytes; a stream that ends sooner throws EOFException and leaves
		// the array as it was.
		byte[] bytes = new byte[array.length * 4];
		readFully(bytes);
		ByteBuffer.wrap(bytes).asIntBuffer().get(array);
	}
	
	public void readLongArray(long[] array) throws IOException
	{
		// ByteBuffer reads big-endian by default, matching writeLongArray.
		byte[] bytes = new byte[array.length * 8];
		readFully(bytes);
		ByteBuffer.wrap(bytes).asLongBuffer().get(array);
	}
}
