/*
 * Holder through which an object can be stored and read back later.
 */
package com.pelrilor.cube.framework.ref;

public interface IObjectReference {
	
	public Object get();
	
	public void set(Object object);
	
}
