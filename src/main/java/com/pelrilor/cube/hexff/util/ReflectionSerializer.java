package com.pelrilor.cube.hexff.util;

import com.pelrilor.cube.hexff.HexffException;
import com.pelrilor.cube.hexff.core.AbstractSerializer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An implemenatation of {@link AbstractSerializer}
 * uses the java reflection API to access the fields directly
 * The value of field can be of the simple type (see 
 * {@link Hexff#SIMPLE_TYPES})
 * 
 * <p>
 * Fields of the class and its superclasses are accessed regardless of
 * their visibility. After the fields of a newly created object are set,
 * its declared initialize() method (if present) is invoked.
 *
 */
public class ReflectionSerializer extends AbstractSerializer
{ 
	private Map fieldMap; //contains name and the corresponding field entry
	private Class clazz;
	private Constructor constructor;
	private Method initializeMethod;
	
	
	public ReflectionSerializer() {
		super();
	}

	
	protected void initialize() 
	{
		setClass(fileFormat.getKlass());
	}

	
	/**
	 * Unlike PublicFieldSerializer, any field of any visibility in clazz or its superclasses can
	 * be mapped, because fields are looked up in the collected map rather than through getField.
	 */
	private void setClass( Class clazz)
	{
		this.clazz = clazz;
		this.fieldMap = new HashMap();
		Map availableFields = new HashMap();
		
		populateAvailableFields( clazz, availableFields);
		
		try
		{
			Iterator iterator = getFieldIterator();
	    	while( iterator.hasNext())
	    	{
	    		String fieldName = (String) iterator.next();
	    		Field field = (Field) availableFields.get( fieldName);
	    		if( field == null )
	    		{
	    			throw new RuntimeException("unable to locate field : "+ fieldName);
	    		}
	    		
	    		// Needed for private, protected and package fields, which field.get and field.set
	    		// would otherwise reject.
	    		field.setAccessible(true);
	    		fieldMap.put( fieldName, field);
	    	}

	    	// Only a no-argument constructor declared on clazz itself is used. If there is none,
	    	// NoSuchMethodException makes setup fail with a RuntimeException.
	    	this.constructor = clazz.getDeclaredConstructor();
	    	this.constructor.setAccessible(true);
		}
		catch( RuntimeException re)
		{
			throw re;
		}
		catch( Exception e)
		{
			throw new RuntimeException( e);
		}
		
		this.initializeMethod = locateInitializeMethod(clazz);
	}

	
	
	/**
	 * populate all the available fields ( this method is recursively called to 
	 * retrieve the fields of the superclass
	 * 
	 * @param clazz the class whose declared fields are collected
	 * @param result map of field name to field
	 */
	private void populateAvailableFields( Class clazz, Map result)
	{
		// The recursion ends at Object, so Object's own fields are never collected.
		if( clazz == Object.class)
			return;

		Field[] fields = clazz.getDeclaredFields();
		for( int i =0; i <fields.length; i++)
		{
			// a subclass's field hides a superclass field of the same name
			if( !result.containsKey( fields[i].getName()))
				result.put( fields[i].getName(), fields[i]);
		}
		
		populateAvailableFields( clazz.getSuperclass(), result);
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
	
	
    public Object createObject( Map fields) throws HexffException
    {
    	Iterator iterator = fields.entrySet().iterator();
    	Object obj;
    	try
    	{
     		// Goes through the accessible constructor, so a private no-argument constructor works
     		// here.
     		obj = constructor.newInstance();

    		while( iterator.hasNext())
    		{
    			Map.Entry entry = (Map.Entry) iterator.next();
    			Object fieldName = entry.getKey();
    			Object value = entry.getValue();
    			    			
    			// An unmapped key gives a null Field, and the NullPointerException is reported as
    			// a HexffException.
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
    
    
    @Override
	public Object createDefaultObject() throws HexffException 
	{
    	// Only a public constructor is allowed here, even though createObject goes through
    	// setAccessible and also accepts non-public ones.
    	int modifier = constructor.getModifiers();
    	if( ! Modifier.isPublic( modifier))
    	{
    		throw new HexffException("Not permitted");
    	}
    	
    	try
    	{
			return constructor.newInstance();
		}
    	catch (Exception e) 
    	{
    		throw new HexffException(e);
		}
	}


	
	/**
     * locate the initialize() method of this class ( if present)
     * 
     * @param klass the {@link Class} object to work on
     * @return the {@link Method} object
     */           
	protected Method locateInitializeMethod( Class klass) 
	{
		try
		{
			// getDeclaredMethod looks only at clazz itself, so an initialize() inherited from a
			// superclass is not found. Any visibility is accepted.
			Method method = klass.getDeclaredMethod("initialize");
			method.setAccessible(true);
			
			return method;
		}
		catch( Exception e)
		{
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
}//end of class ReflectionSerializer
