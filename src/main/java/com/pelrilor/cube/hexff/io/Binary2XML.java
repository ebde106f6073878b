package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.hexff.Hexff;
import com.pelrilor.cube.hexff.HexffException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts a binary hexff stream to the "xml" mode.
 */
public class Binary2XML 
{
	/**
	 * Reads the binary item tree from in and writes it as xml to out. Both streams are closed.
	 */
	public void convert(InputStream in, OutputStream out) throws HexffException
	{
		Hexff hexff = Hexff.getInstance();
		try
		{
			// The whole tree is read into memory before any xml is written, so a failed read
			// writes nothing to out.
			Object object = hexff.parse(in, Hexff.BINARY);
			hexff.write(object, out, Hexff.XML);
		}
		finally
		{
			try
			{
				in.close();
				out.close();
			}
			catch (IOException e)
			{
				throw new HexffException(e);
			}
		}
	}
}
