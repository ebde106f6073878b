package com.pelrilor.cube.hexff.core;

import com.pelrilor.cube.hexff.HexffException;

import java.util.Iterator;
import java.util.Map;

/**
 * Takes objects of one file format apart into their fields, and builds them again from the
 * fields. Each format has its own serializer instance, which is given the format before use.
 */
public abstract class AbstractSerializer 
{
	protected IFileFormat fileFormat;
	
	public void setFileFormat(IFileFormat fileFormat)
	{
		this.fileFormat = fileFormat;
		// initialize runs after the format is stored, so subclasses can read fileFormat there.
		initialize();
	}
	
	/**
	 * Called once the file format is set.
	 */
	protected void initialize()
	{
	}
	
	public String getFormatId()
	{
		return fileFormat.getId();
	}
	
	/**
	 * @return the names of the format's fields
	 */
	protected Iterator getFieldIterator()
	{
		// The names come in registry line order, because FormatManager keeps them in a
		// LinkedHashMap.
		return fileFormat.getFormat().keySet().iterator();
	}
	
	/**
	 * @return the field values by name; a field that is missing is stored as null
	 */
	public abstract Map getFields(Object object) throws HexffException;
	
	/**
	 * @return the object built from the fields, or null to have the default object
	 */
	public abstract Object createObject(Map fields) throws HexffException;
	
	/**
	 * @return a new object made with the class's public no-argument constructor
	 */
	public Object createDefaultObject() throws HexffException
	{
		try
		{
			// Needs a public no-argument constructor, since getConstructor finds no other. Any
			// failure, including an exception thrown by the constructor, becomes a HexffException.
			// klass is set by the time the serializer gets its format.
			return fileFormat.getKlass().getConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new HexffException("no default object : " + getFormatId(), e);
		}
	}
}
