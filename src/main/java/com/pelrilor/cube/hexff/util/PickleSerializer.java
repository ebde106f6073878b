/*
 * Turns objects implementing IPickle into a map of field values and back. getFields asks the
 * object for each name in the format's key set, and createObject builds an instance of the
 * format's class, passes every map entry to setField, then calls initializePickle.
 */
package com.pelrilor.cube.hexff.util;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.IPickle;
import com.pelrilor.cube.hexff.core.AbstractSerializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PickleSerializer extends AbstractSerializer 
{	
  	private Class klass;
  	private IPickle pickle;
	     
  	
  	public void initialize()
  	{
   		// createObject relies on this being set, so initialize must run first; otherwise klass is
   		// null and the failure surfaces as HexffException.
   		klass = fileFormat.getKlass();
  	}
  	

  	
	public Map getFields(Object obj) throws HexffException 
	{
		IPickle pickle = (IPickle) obj;
		Map fields = new HashMap();
    	Iterator i = fileFormat.getFormat().keySet().iterator();
		while( i.hasNext())
		{
    		String fieldName = (String) i.next();
    		Object value = pickle.getField(fieldName);
    		fields.put(fieldName, value);
		}
		
	   return fields;
	    
	}
	

	public Object createObject(Map fields) throws HexffException
	{
	    	try
	    	{
		    	IPickle pickle = (IPickle) klass.newInstance();
		    	Iterator iterator = fields.entrySet().iterator();
		    	while( iterator.hasNext())
		    	{
		    		Map.Entry entry = (Map.Entry) iterator.next();
		    		String fieldName = (String) entry.getKey();
		    		Object value = entry.getValue();
		    		pickle.setField(fieldName, value);
		    	}
		    	
		    	// Runs only after every field has been set, so the object sees its complete state.
		    	pickle.initializePickle();
		    	
		    	return pickle;
	    		
	    	}
	    	catch( Exception e)
	    	{
	    		// Any failure, such as a missing no-arg constructor or a class that is not an
	    		// IPickle, is wrapped here.
	    		throw new HexffException(e);
	    	}

	}


}//end of class PickleSerializer
