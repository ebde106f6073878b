/*
 * Builds an index of file formats from registry text lines and hands formats out either by id and
 * version or by class. The constructor reads every registry resource up front into two maps: one
 * keyed by the id and version text, one from class name to all formats listed for that class. Each
 * lookup returns its format through resolve(), so callers always get a format whose serializer is
 * already set. createObject asks that serializer to build the object and falls back to the
 * serializer's default object when it returns null.
 */
package com.pelrilor.cube.hexff.core;

import com.pelrilor.cube.hexff.HexffException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The format manager of the registry files: every resource of the given name on the class path
 * (so other parts may ship their own). Each line that is neither empty nor a '#' comment reads
 * <pre>format-id version class serializer [field ...]</pre>
 * Classes and serializers are loaded when a format is first used.
 */
public class FormatManager implements IFormatManager 
{
	/**
	 * Used both to find the registry resources and to load format classes, serializers and type
	 * classes, so all of them come from the same loader as this class.
	 */
	private ClassLoader loader = FormatManager.class.getClassLoader();
	
	/** "id version" to format */
	private Map formats = new HashMap();
	
	/** class name to the formats registered for it */
	private Map classFormats = new HashMap();
	
	public FormatManager(String resource) throws IOException
	{
		// Resources are read in the order the loader returns them; a later entry with the same id
		// and version replaces an earlier one in formats.
		Enumeration urls = loader.getResources(resource);
		while (urls.hasMoreElements())
			load((URL) urls.nextElement());
	}
	
	private void load(URL url) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
		try
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				// Lines are trimmed first, so a comment line may be indented.
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				// Splits on runs of whitespace; for example "point 1.2 Point PointSerializer x y"
				// gives six tokens.
				String[] tokens = line.split("\\s+");
				// Fewer than four tokens means the id, version, class or serializer is missing;
				// one bad line makes the whole constructor fail with this IOException.
				if (tokens.length < 4)
					throw new IOException("invalid format entry in " + url + " : " + line);
				
				Map fields = new LinkedHashMap();
				// Tokens from the fifth on are field names, each stored as both key and value; the
				// LinkedHashMap keeps their written order, x then y in the example, and a repeated
				// name keeps its first position.
				for (int i = 4; i < tokens.length; i++)
					fields.put(tokens[i], tokens[i]);
				
				FileFormat format = new FileFormat(tokens[0], new Version(tokens[1]), tokens[2], tokens[3], fields);
				// The key is the id, one space, then the version exactly as written, for example
				// "point 1.2"; getFileFormat(id, version) rebuilds the key the same way.
				formats.put(tokens[0] + " " + tokens[1], format);
				// The class list keeps every entry, including ones replaced in formats, for the
				// latest-version pick in getFileFormat(Class).
				List list = (List) classFormats.get(tokens[2]);
				if (list == null)
					classFormats.put(tokens[2], list = new ArrayList());
				list.add(format);
			}
		}
		finally
		{
			in.close();
		}
	}
	
	public IFileFormat getFileFormat(String id, String version) throws HexffException
	{
		// Without a match on the exact id and version text, this throws rather than returning
		// null.
		FileFormat format = (FileFormat) formats.get(id + " " + version);
		if (format == null)
			throw new HexffException("unknown format : " + id + " " + version);
		return format.resolve();
	}
	
	public IFileFormat getFileFormat(Class klass) throws HexffException
	{
		List list = (List) classFormats.get(klass.getName());
		if (list == null)
			throw new HexffException("no format for class : " + klass.getName());
		
		FileFormat latest = null;
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			FileFormat format = (FileFormat) i.next();
			// Keeps the greatest version by Version.compareTo; because the test is >=, a
			// later-listed format with an equal version wins over an earlier one.
			if (latest == null || format.getVersion().compareTo(latest.getVersion()) >= 0)
				latest = format;
		}
		// latest is never null here, since a list is only created together with its first format.
		return latest.resolve();
	}
	
	public Object createObject(IFileFormat format, Map fields) throws HexffException
	{
		AbstractSerializer serializer = format.getSerializer();
		Object object = serializer.createObject(fields);
		// a serializer that keeps no fields leaves the object to the default constructor
		return object != null ? object : serializer.createDefaultObject();
	}
	
	public Class getTypeClass(String type) throws HexffException
	{
		try
		{
			// Passing false finds the class without running its static initializers.
			return Class.forName(type, false, loader);
		}
		catch (ClassNotFoundException e)
		{
			throw new HexffException("unknown type : " + type, e);
		}
	}
	
	private class FileFormat implements IFileFormat 
	{
		private String id;
		private Version version;
		private String className;
		private String serializerName;
		private Map format;
		private Class klass;
		private AbstractSerializer serializer;
		
		FileFormat(String id, Version version, String className, String serializerName, Map format)
		{
			this.id = id;
			this.version = version;
			this.className = className;
			this.serializerName = serializerName;
			this.format = format;
		}
		
		/**
		 * Synchronized so that two threads cannot both load and set up a serializer for the same
		 * format.
		 */
		synchronized FileFormat resolve() throws HexffException
		{
			if (serializer == null)
			{
				try
				{
					// Passing true initializes the stored class here, unlike getTypeClass.
					klass = Class.forName(className, true, loader);
					// Any failure here, such as a missing class, a wrong type or a constructor
					// error, is wrapped in a HexffException that names the format.
					AbstractSerializer s = (AbstractSerializer) Class.forName(serializerName, true, loader).getDeclaredConstructor().newInstance();
					s.setFileFormat(this);
					// serializer is set only after setFileFormat returns, so a failed setup leaves
					// it null and the next resolve() tries again.
					serializer = s;
				}
				catch (Exception e)
				{
					throw new HexffException("invalid format : " + id + " " + version, e);
				}
			}
			return this;
		}
		
		public String getId()
		{
			return id;
		}
		
		public Version getVersion()
		{
			return version;
		}
		
		public Class getKlass()
		{
			return klass;
		}
		
		public Map getFormat()
		{
			return format;
		}
		
		public AbstractSerializer getSerializer()
		{
			return serializer;
		}
	}
}
