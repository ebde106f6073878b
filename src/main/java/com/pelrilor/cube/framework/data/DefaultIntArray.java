/*
 * Int array that only grows; its buffer starts with room for 16 values and is replaced by a larger
 * copy when full.
 */
package com.pelrilor.cube.framework.data;

/**
 * A growing int array, filled with add().
 */
public class DefaultIntArray extends AbstractIntArray
{
   private int data[] = new int[16];
   private int size;

   public void add(int value)
   {
      // Capacity doubles when full: the seventeenth add copies 16 values into a 32-slot array, and
      // the thirty-third add copies 32 into 64.
      if (size == data.length)
         data = java.util.Arrays.copyOf(data, 2 * size);
      data[size++] = value;
   }

   @Override
   public int getSize()
   {
      return size;
   }

   @Override
   public int get(int i)
   {
      return data[i];
   }

   @Override
   public String toString()
   {
      return ArrayUtil.toString(this);
   }
}
