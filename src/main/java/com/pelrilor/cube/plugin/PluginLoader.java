package com.pelrilor.cube.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.python.core.PyModule;
import org.python.core.__builtin__;

/**
 * Reads the plugin file shipped with the code, the resource plugins.txt beside this class: one
 * plugin a line, "type id data" separated by white space, the data being the rest of the line;
 * blank lines and lines starting with # are skipped.
 */
public class PluginLoader
{
	static final String FILE = "plugins.txt";
	
	static void load()
	{
		// Clearing first makes a reload drop plugins the file no longer lists, and leaves types
		// non-null so getPlugins does not load again.
		PluginRegistry.clear();
		InputStream in = PluginLoader.class.getResourceAsStream(FILE);
		if (in == null)
			throw new IllegalStateException("missing plugin file " + FILE);
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// The limit 3 keeps spaces inside the data: "t id a b" gives type t, id id and
				// data "a b".
				String[] fields = line.split("\\s+", 3);
				if (fields.length < 3)
					throw new IllegalStateException("bad line in plugin file " + FILE + ": " + line);
				// A repeated type and id keeps the later data but the first position in id order.
				PluginRegistry.register(fields[0], fields[1], new Plugin(fields[2]));
			}
			reader.close();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("cannot read plugin file " + FILE + ": " + e);
		}
	}
	
	/**
	 * Reads the plugin file again, then reloads the Python module, so that what the module built
	 * from the registry when imported (e.g. the coercion map of script.coercion) follows the file.
	 */
	public static void reload(PyModule module)
	{
		// The registry is filled before the module re-runs, since its import code reads it.
		load();
		__builtin__.reload(module);
	}
}
