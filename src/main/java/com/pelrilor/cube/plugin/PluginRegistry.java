package com.pelrilor.cube.plugin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plugins by type (extension point) and id, in the order of the plugin file that
 * {@link PluginLoader} reads on first use.
 */
public class PluginRegistry
{
	/**
	 * Type to a LinkedHashMap of id to Plugin; null until the first lookup loads the file.
	 */
	private static Map types;
	
	/**
	 * @return the ids registered under type, none when the type is unknown
	 */
	public static String[] getPluginIds(String type)
	{
		Map plugins = getPlugins(type);
		return (String[]) plugins.keySet().toArray(new String[plugins.size()]);
	}
	
	/**
	 * @return the plugin, or null when there is none of that type and id
	 */
	public static Plugin getPlugin(String type, String id)
	{
		return (Plugin) getPlugins(type).get(id);
	}
	
	public static String getPluginData(String type, String id)
	{
		Plugin plugin = getPlugin(type, id);
		return plugin == null ? null : plugin.getData();
	}
	
	/**
	 * clear must have run first: with types still null this throws a NullPointerException.
	 */
	static synchronized void register(String type, String id, Plugin plugin)
	{
		Map plugins = (Map) types.get(type);
		if (plugins == null)
			types.put(type, plugins = new LinkedHashMap());
		plugins.put(id, plugin);
	}
	
	static synchronized void clear()
	{
		types = new HashMap();
	}
	
	private static synchronized Map getPlugins(String type)
	{
		if (types == null)
			PluginLoader.load();
		Map plugins = (Map) types.get(type);
		// An unknown type gets a new empty map each time, so nothing put into it is kept.
		return plugins == null ? new HashMap() : plugins;
	}
}
