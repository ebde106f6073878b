/*
 * Splits a dotted version into int parts once, in the constructor, and orders versions by those
 * parts; a part that is not a number makes the constructor throw NumberFormatException.
 */
package com.pelrilor.cube.hexff.core;

/**
 * A format version such as "1.0". Versions compare part by part as numbers, so "1.10" is later
 * than "1.9".
 */
public class Version implements Comparable 
{
	private String version;
	private int[] parts;
	
	public Version(String version)
	{
		this.version = version;
		String[] tokens = version.split("\\.");
		parts = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++)
			parts[i] = Integer.parseInt(tokens[i]);
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public int compareTo(Object o)
	{
		int[] other = ((Version) o).parts;
		for (int i = 0; i < Math.max(parts.length, other.length); i++)
		{
			// Missing parts count as 0, so "1" and "1.0" compare equal.
			int a = i < parts.length ? parts[i] : 0;
			int b = i < other.length ? other[i] : 0;
			if (a != b)
				return a < b ? -1 : 1;
		}
		return 0;
	}
	
	@Override
	public String toString()
	{
		return version;
	}
}
