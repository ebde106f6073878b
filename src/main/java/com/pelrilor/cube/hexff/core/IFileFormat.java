package com.pelrilor.cube.hexff.core;

import java.util.Map;

/**
 * One registered file format: its id and version, the class it stores, the serializer that takes
 * that class apart and puts it together, and the format itself, a map whose keys are the names
 * of the stored fields in the order they are written.
 */
public interface IFileFormat 
{
	public String getId();
	
	public Version getVersion();
	
	public Class getKlass();
	
	/**
	 * Each key and its value are the same field name; writers use only the key order.
	 */
	public Map getFormat();
	
	public AbstractSerializer getSerializer();
}
