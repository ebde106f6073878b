package com.pelrilor.cube.hexff;

/**
 * Thrown when an object cannot be written to or read from a hexff file.
 */
public class HexffException extends Exception 
{
	public HexffException(String message)
	{
		super(message);
	}
	
	/**
	 * The message becomes the cause's toString(), as Throwable does.
	 */
	public HexffException(Throwable cause)
	{
		super(cause);
	}
	
	public HexffException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
