package com.pelrilor.cube.hexff;

import com.pelrilor.cube.hexff.core.FormatManager;
import com.pelrilor.cube.hexff.core.IFormatManager;
import com.pelrilor.cube.hexff.io.AbstractWriter;
import com.pelrilor.cube.hexff.io.BinaryReader;
import com.pelrilor.cube.hexff.io.BinaryWriter;
import com.pelrilor.cube.hexff.io.IReader;
import com.pelrilor.cube.hexff.io.XMLReader;
import com.pelrilor.cube.hexff.io.XMLWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves objects to hexff files and loads them back, in the "binary" mode (the default) or the
 * "xml" mode. The objects that can be saved are described in the javadoc of AbstractWriter; the
 * registered classes are listed in the registry files named {@link #FORMATS}.
 */
public class Hexff 
{
	public static final String BINARY = "binary";
	public static final String XML = "xml";
	
	/** the registry of file formats, read from every resource of this name */
	public static final String FORMATS = "com/pelrilor/cube/hexff/formats.txt";
	
	private static Hexff instance;
	
	private IFormatManager formatManager;
	
	private Hexff(IFormatManager formatManager)
	{
		this.formatManager = formatManager;
	}
	
	/**
	 * Made on first call under the class lock; if the registry cannot be read, instance stays null
	 * and the next call tries again.
	 */
	public static synchronized Hexff getInstance()
	{
		if (instance == null)
		{
			try
			{
				instance = new Hexff(new FormatManager(FORMATS));
			}
			catch (IOException e)
			{
				throw new RuntimeException("cannot read the file formats", e);
			}
		}
		return instance;
	}
	
	public void write(Object object, OutputStream stream, String mode) throws HexffException
	{
		AbstractWriter writer;
		// Modes compare exactly and case-sensitively; a null mode is refused as "unknown mode :
		// null".
		if (BINARY.equals(mode))
			writer = new BinaryWriter(formatManager);
		else if (XML.equals(mode))
			writer = new XMLWriter(formatManager);
		else
			throw new HexffException("unknown mode : " + mode);
		
		try
		{
			writer.write(object, stream);
		}
		catch (IOException e)
		{
			throw new HexffException(e);
		}
	}
	
	public Object parse(InputStream stream, String mode) throws HexffException
	{
		IReader reader;
		if (BINARY.equals(mode))
			reader = new BinaryReader(formatManager);
		else if (XML.equals(mode))
			reader = new XMLReader(formatManager);
		else
			throw new HexffException("unknown mode : " + mode);
		return reader.parse(stream);
	}
	
	/**
	 * The object is written in memory first, so a refused write leaves an existing file as it was.
	 */
	public void write(Object object, File file, String mode) throws HexffException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		write(object, bytes, mode);
		OutputStream out = null;
		try
		{
			// The file is opened only after the in-memory write succeeded; opening an existing
			// file truncates it.
			out = new FileOutputStream(file);
			bytes.writeTo(out);
		}
		catch (IOException e)
		{
			throw new HexffException(e);
		}
		finally
		{
			close(out);
		}
	}
	
	public Object parse(File file, String mode) throws HexffException
	{
		InputStream in = null;
		// A missing or unreadable file becomes a HexffException that wraps the
		// FileNotFoundException.
		try
		{
			in = new BufferedInputStream(new FileInputStream(file));
			// The stream is already a BufferedInputStream, so BinaryReader does not wrap it again.
			return parse(in, mode);
		}
		catch (IOException e)
		{
			throw new HexffException(e);
		}
		finally
		{
			close(in);
		}
	}
	
	/**
	 * Skips null and ignores a failing close, so a close error never replaces an exception already
	 * thrown.
	 */
	private static void close(java.io.Closeable c)
	{
		try
		{
			if (c != null)
				c.close();
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * A relative path is resolved against the working directory, as with any File.
	 */
	public void write(Object object, String path, String mode) throws HexffException
	{
		write(object, new File(path), mode);
	}
	
	public Object parse(String path, String mode) throws HexffException
	{
		return parse(new File(path), mode);
	}
	
	/**
	 * Uses the binary mode.
	 */
	public void write(Object object, File file) throws HexffException
	{
		write(object, file, BINARY);
	}
	
	public Object parse(File file) throws HexffException
	{
		return parse(file, BINARY);
	}
	
	public void writeBinary(Object object, String path) throws HexffException
	{
		write(object, path, BINARY);
	}
	
	public Object parseBinary(String path) throws HexffException
	{
		return parse(path, BINARY);
	}
}
