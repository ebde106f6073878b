package com.pelrilor.cube.plugin;

/**
 * One registered plugin: its data as the plugin file gives it.
 */
public class Plugin
{
	private String data;
	
	/**
	 * Package-private: only PluginLoader builds plugins, the data being a line's third field.
	 */
	Plugin(String data)
	{
		this.data = data;
	}
	
	public String getData()
	{
		return data;
	}
}
