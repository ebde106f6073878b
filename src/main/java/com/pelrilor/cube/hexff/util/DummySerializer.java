package com.pelrilor.cube.hexff.util;

import com.pelrilor.cube.hexff.core.AbstractSerializer;

import java.util.Map;

/**
 * implementation of {@link AbstractSerializer} which does
 * not have any fields for serialization/deserialization
 * 
 * <p>
 * Use this if you want your {@link HexffObject} to support the {@link IFile} 
 * but you dont want any fields to be persisted.
 * 
 *
 */
public class DummySerializer extends AbstractSerializer {
    
    @Override
    public Map getFields(Object obj) {
        // Returns null rather than an empty map, so no field values are handed over for
        // persisting.
        return null;
    }
    
    
    /**
     * No object is built from the fields, so deserializing always yields null.
     */
    @Override
    public Object createObject(Map fields) {
        //nothing to initialize

        return null;
    }
}//end of class DummySerializer
