/*
 * Walks ints one at a time; hasNext() tells whether next() has another.
 */
package com.pelrilor.cube.framework.data;

public interface IntIterator
{
   public boolean hasNext();

   public int next();
}
