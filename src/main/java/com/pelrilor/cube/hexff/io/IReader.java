package com.pelrilor.cube.hexff.io;

import com.pelrilor.cube.hexff.HexffException;

import java.io.InputStream;

/**
 * Reads the item tree of one stream back into objects. The stream is not closed.
 */
public interface IReader 
{
	/**
	 * Returns the root item and throws HexffException when the stream or the root item cannot be
	 * read.
	 */
	public Object parse(InputStream stream) throws HexffException;
}
