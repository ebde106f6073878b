/*
 * Holds an object only weakly, so get returns null once the garbage collector has reclaimed it.
 */
package com.pelrilor.cube.framework.ref;

import java.lang.ref.WeakReference;

public class WeakObjectReference implements IObjectReference {

	private WeakReference weakRef;
	
	public Object get() {
		// nothing has been set yet
		if(weakRef == null) return null;
		return weakRef.get();
	}

	public void set(Object object) {
		weakRef = new WeakReference(object);
	}
}
