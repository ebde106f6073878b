/*
 * Caches an object weakly and persists it to a binary file through Hexff, reading the file again
 * once the cached copy is gone.
 */
package com.pelrilor.cube.framework.ref;

import com.pelrilor.cube.hexff.Hexff;
import com.pelrilor.cube.hexff.HexffException;

public class FileObjectReference extends WeakObjectReference {
	
	private String filename;
	
	public FileObjectReference(String filename) {
		this.filename = filename;
	}
	
	@Override
	public Object get() {		
		Object obj = super.get();
		if(obj != null) return obj;
		
		try {
			// The parsed object is not cached, so each call after collection reads the file again;
			// a parse error yields null.
			return Hexff.getInstance().parseBinary(filename);
		} catch( HexffException e) {
		}
		
		return null;
	}

	@Override
	public void set(Object obj) {
		super.set(obj);
		try {
			Hexff.getInstance().writeBinary(obj, filename);
		} catch (HexffException e) {
			throw new IllegalStateException(e);
		}
	}
}
