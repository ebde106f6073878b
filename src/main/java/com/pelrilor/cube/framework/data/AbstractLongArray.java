/*
 * Base for long arrays whose iterator is built by ArrayUtil over this array.
 */
package com.pelrilor.cube.framework.data;

public abstract class AbstractLongArray implements LongArray
{
   public abstract int getSize();

   public abstract long get(int i);

   public LongIterator iterator()
   {
      return ArrayUtil.createLongIterator(this);
   }
}
