package com.pelrilor.cube.util;

/**
 * Debug output, on unless the system property "debug" is "false".
 */
public class Debug 
{
	/**
	 * Read once at class load; a missing property or any value but exactly "false" enables output.
	 */
	public static final boolean ENABLED = !"false".equals(System.getProperty("debug"));
	
	public static void printStackTrace(Throwable t)
	{
		if (ENABLED)
			t.printStackTrace();
	}
}
