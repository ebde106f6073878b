package com.pelrilor.cube.framework.data;

/**
 * A set of ints, read through contains() and iterator(); its size is not known without a walk.
 */
public interface IntSet
{
   /**
    * Membership test only; no order is promised.
    */
   public boolean contains(int value);

   public IntIterator iterator();
}
