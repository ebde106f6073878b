package com.pelrilor.cube.framework.data;

/**
 * An ordered sequence of ints read by position; values may repeat, so it is not an IntSet.
 */
public interface IntArray
{
   public int getSize();

   /**
    * Positions run from 0 to getSize()-1.
    */
   public int get(int i);

   public IntIterator iterator();
}
