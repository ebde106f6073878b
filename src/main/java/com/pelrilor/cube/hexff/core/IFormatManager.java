package com.pelrilor.cube.hexff.core;

import com.pelrilor.cube.hexff.HexffException;

import java.util.Map;

/**
 * Finds the file formats: by id and version for reading, by class for writing.
 */
public interface IFormatManager 
{
	/**
	 * @throws HexffException if no format has this id and version
	 */
	public IFileFormat getFileFormat(String id, String version) throws HexffException;
	
	/**
	 * @return the latest version of the format registered for the class
	 * @throws HexffException if the class has no format
	 */
	public IFileFormat getFileFormat(Class klass) throws HexffException;
	
	/**
	 * Builds an object from its stored fields with the format's serializer.
	 */
	public Object createObject(IFileFormat format, Map fields) throws HexffException;
	
	/**
	 * @return the class of the given type name, as written for arrays
	 */
	public Class getTypeClass(String type) throws HexffException;
}
