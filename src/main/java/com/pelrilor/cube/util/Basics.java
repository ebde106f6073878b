/*
 * Boxes int and boolean values, the boolean as the shared TRUE or FALSE constant, and unboxes any
 * Number to int.
 */
package com.pelrilor.cube.util;

/**
 * Boxing and unboxing of primitive values.
 */
public class Basics 
{
	public static Integer newInteger(int i)
	{
		return Integer.valueOf(i);
	}
	
	public static Boolean newBoolean(boolean b)
	{
		return b ? Boolean.TRUE : Boolean.FALSE;
	}
	
	public static int toInt(Object o)
	{
		return ((Number) o).intValue();
	}
}
