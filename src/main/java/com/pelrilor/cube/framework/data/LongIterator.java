/*
 * Walks longs one at a time; hasNext() tells whether next() has another.
 */
package com.pelrilor.cube.framework.data;

public interface LongIterator
{
   public boolean hasNext();

   public long next();
}
