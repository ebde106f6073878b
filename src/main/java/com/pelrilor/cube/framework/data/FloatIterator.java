/*
 * Walks floats one at a time; hasNext() tells whether next() has another.
 */
package com.pelrilor.cube.framework.data;

public interface FloatIterator
{
   public boolean hasNext();

   public float next();
}
