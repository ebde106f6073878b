package com.pelrilor.cube.hexff;

/**
 * An object that hands out and takes back its own fields by name, for the PickleSerializer. The
 * names are those of its file format. initializePickle() is called once all fields are set.
 */
public interface IPickle 
{
	public Object getField(String name) throws HexffException;
	
	public void setField(String name, Object value) throws HexffException;
	
	public void initializePickle() throws HexffException;
}
