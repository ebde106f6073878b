package com.pelrilor.cube.util;

/**
 * Checks that stay on at run time. A failure is a RuntimeException, so callers that collect
 * exceptions catch it like any other.
 */
public class Assert 
{
	public static void assertTrue(boolean condition)
	{
		// Unchecked, so callers need no throws clause; the message names no condition.
		if (!condition)
			throw new IllegalStateException("assertion failed");
	}
}
