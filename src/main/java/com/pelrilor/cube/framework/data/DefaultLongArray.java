/*
 * Long array of a length fixed at construction; every value starts at zero, and nothing here
 * changes it.
 */
package com.pelrilor.cube.framework.data;

public class DefaultLongArray extends AbstractLongArray
{
   private final long data[];

   public DefaultLongArray(int size)
   {
      this.data = new long[size];
   }

   @Override
   public int getSize()
   {
      // The size is the buffer's own length.
      return data.length;
   }

   @Override
   public long get(int i)
   {
      return data[i];
   }

   @Override
   public String toString()
   {
      return ArrayUtil.toString(this);
   }
}
