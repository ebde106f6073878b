package com.pelrilor.cube.hexff.util;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.core.AbstractSerializer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implementation of {@link AbstractSerializer} which can automatically 
 * map the {@link HexffObject}'s **public** fields to the file-format file
 * Also accepts the fields of the super class as long as the fields
 * are public. The value of the fields can be any of the simpleObjects
 * classes (see {@link Hexff#SIMPLE_TYPES})
 * 
 * <p>
 * After the fields of a newly created object are set, its public,
 * non-static initialize() method (if present) is invoked.
 *
 */
public class PublicFieldSerializer extends AbstractSerializer
{
	private Map fieldMap; //contains name and the corresponding field entry
	private Class klass;
	private Method initializeMethod;
	
	public PublicFieldSerializer() 
	{
		super();
	}

	
	@Override
	protected void initialize()
	{
		setClass(fileFormat.getKlass());
	}

	
	/**
	 * Runs once per format. Every name from the field iterator must resolve, so one bad name stops
	 * setup with a RuntimeException rather than failing later during reads.
	 */
	private void setClass( Class klass)
	{
		this.klass = klass;
		this.fieldMap = new HashMap();
		
		try
		{
			Iterator iterator = getFieldIterator();
	    	while( iterator.hasNext())
	    	{
	    		String fieldName = (String) iterator.next();
	    		// getField finds public fields declared on klass or inherited from its
	    		// superclasses. A missing name throws NoSuchFieldException, which the generic
	    		// handler below wraps.
	    		Field field = klass.getField( fieldName);
	    		
	    		int modifier = field.getModifiers();
	    		if ( ! Modifier.isPublic(modifier))
		    		throw new RuntimeException("Field is not public : "+ fieldName);

	    		fieldMap.put( fieldName, field);
	    	}
		}
		catch( RuntimeException re)
		{
			throw re;
		}
		catch( Exception e)
		{
			throw new RuntimeException( e);
		}
		
		this.initializeMethod = locateInitializeMethod(klass);
	}

	
	
	public Map getFields( Object obj) throws HexffException
	{
		Map result = new HashMap();
		try
		{
			Iterator iterator = fieldMap.entrySet().iterator();
			while( iterator.hasNext())
			{
				Map.Entry entry = (Map.Entry) iterator.next();
				Object fieldName = entry.getKey();
				Field field = (Field) entry.getValue();
				// An obj that is not an instance of klass makes get throw
				// IllegalArgumentException, which is reported as a HexffException.
				Object value = field.get( obj);
				
				result.put( fieldName, value);
			}
			
			return result;
		}
		catch( Exception e)
		{
			throw new HexffException( e);
		}
	}
	
	
    /**
     * Fields are applied in the map's iteration order, and initialize() runs only after all of
     * them are set. A failure while setting a field skips initialize() entirely.
     */
    public Object createObject( Map fields) throws HexffException
    {
    	Iterator iterator = fields.entrySet().iterator();
    	Object obj;
    	try
    	{
     		// Class.newInstance needs an accessible no-argument constructor on klass.
     		obj = klass.newInstance();

    		while( iterator.hasNext())
    		{
    			Map.Entry entry = (Map.Entry) iterator.next();
    			Object fieldName = entry.getKey();
    			Object value = entry.getValue();
    			    			
    			// A key in fields that the field iterator never listed gives a null Field here.
    			// The resulting NullPointerException is reported as a HexffException.
    			Field field = (Field) fieldMap.get( fieldName);
    			field.set( obj, value);
    		}
    	}
    	catch( Exception e)
    	{
    		throw new HexffException( e);
    	}
    	
    	
    	//now initialize
    	initializeObject(obj);
    	
    	return obj;
    }

    
    
    /**
     * locate the initialize() method of this class ( if present)
     * the method must be public and non-static
     * 
     * @param klass the {@link Class} object to work on
     * @return the {@link Method} object
     */           
	protected Method locateInitializeMethod( Class klass) 
	{
		try
		{
			// getMethod also returns a public initialize() inherited from a superclass. A class
			// without one makes getMethod throw, and the catch turns that into null.
			Method method = klass.getMethod("initialize");
			
			int modifiers = method.getModifiers();
			if( Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers))
			{
				return method;
			}
			
			return null;
			
		}
		catch( Exception e)
		{
			//no usable initialize() method
			return null;
		}
	}

	
	private void initializeObject(Object obj) throws HexffException
	{
		if( initializeMethod == null)
			return;
		
    	try
    	{
			initializeMethod.invoke( obj);
    	}
    	catch( Exception e)
    	{
    		throw new HexffException("Initialization failed : "+ getFormatId() , e);
    	}
    }
}//end of class PublicFieldSerializer
