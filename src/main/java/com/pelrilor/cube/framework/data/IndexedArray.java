package com.pelrilor.cube.framework.data;

/**
 * An object array that can look up the position of a value.
 */
public interface IndexedArray extends Array
{
   /**
    * Lookup by value, the reverse of reading by position.
    */
   public int indexOf(Object value);
}
