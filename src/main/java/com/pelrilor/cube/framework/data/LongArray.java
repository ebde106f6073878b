/*
 * Longs read by position, or walked in order through iterator().
 */
package com.pelrilor.cube.framework.data;

public interface LongArray
{
   public int getSize();

   public long get(int i);

   public LongIterator iterator();
}
