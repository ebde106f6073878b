package com.pelrilor.cube.hexff.util;

import com.pelrilor.cube.hexff.core.AbstractSerializer;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores a {@link BitSet} as its one field "words", the long array of its bits.
 */
public class BitSetSerializer extends AbstractSerializer {
    
    @Override
    public Map getFields(Object obj) {
        Map fields = new HashMap();
        // toLongArray drops trailing zero words, so an empty BitSet is stored as an empty array
        // and valueOf turns that back into an empty BitSet.
        fields.put("words", ((BitSet) obj).toLongArray());
        return fields;
    }
    
    @Override
    public Object createObject(Map fields) {
        return BitSet.valueOf((long[]) fields.get("words"));
    }
}//end of class BitSetSerializer
