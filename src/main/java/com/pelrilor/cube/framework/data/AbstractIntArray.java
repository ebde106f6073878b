/*
 * Base for int arrays whose iterator is built by ArrayUtil over this array.
 */
package com.pelrilor.cube.framework.data;

public abstract class AbstractIntArray implements IntArray
{
   public abstract int getSize();

   public abstract int get(int i);

   public IntIterator iterator()
   {
      return ArrayUtil.createIntIterator(this);
   }
}
