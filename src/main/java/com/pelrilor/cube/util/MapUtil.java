package com.pelrilor.cube.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typed access to maps. A missing key and a key mapped to null both give the default.
 */
public class MapUtil 
{
	/**
	 * @return a map of the two entries, in the given order
	 */
	public static Map createMap(Object k1, Object v1, Object k2, Object v2)
	{
		Map map = new LinkedHashMap();
		// Equal keys leave one entry, holding v2.
		map.put(k1, v1);
		map.put(k2, v2);
		return map;
	}
	
	public static Object get(Map map, Object key, Object defaultValue)
	{
		Object value = map.get(key);
		return value == null ? defaultValue : value;
	}
	
	public static int getInt(Map map, Object key, int defaultValue)
	{
		Object value = map.get(key);
		// Any Number is truncated to int; another type, e.g. the String "5", gives the default.
		if (value instanceof Number)
			return ((Number) value).intValue();
		return defaultValue;
	}
	
	/**
	 * @return the int stored under key, or -1 when there is none
	 */
	public static int getInt(Map map, Object key)
	{
		// A stored -1 reads the same as a missing key.
		return getInt(map, key, -1);
	}
	
	public static void putInt(Map map, Object key, int value)
	{
		// Boxed so that getInt's instanceof Number test finds it.
		map.put(key, Basics.newInteger(value));
	}
	
	public static boolean getBoolean(Map map, Object key, boolean defaultValue)
	{
		Object value = map.get(key);
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		return defaultValue;
	}
}
