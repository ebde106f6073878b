package com.pelrilor.cube.framework.data;

/**
 * The first length values of data, with an inverse table over the values 0 to size-1 so that
 * indexOf() is a lookup. Every value must be below size.
 */
public class PermuteIntArray extends AbstractIntArray implements IndexedIntArray
{
   private int data[];
   private int length;
   private int indices[];

   /** For the reflection serializer, which sets the fields. */
   private PermuteIntArray()
   {
   }

   public PermuteIntArray(int data[], int length, int size)
   {
      this.data = data;
      this.length = length;
      // The table is filled with -1 first, so values missing from data report -1. A repeated value
      // keeps its last position. For data [2,0] with size 3 the table is [1,-1,0].
      this.indices = new int[size];
      java.util.Arrays.fill(indices, -1);
      for (int i = 0; i < length; i++)
         indices[data[i]] = i;
   }

   @Override
   public int getSize()
   {
      return length;
   }

   @Override
   public int get(int i)
   {
      return data[i];
   }

   public boolean contains(int value)
   {
      return indexOf(value) >= 0;
   }

   public int indexOf(int value)
   {
      // Values outside 0 to size-1 return -1 instead of throwing.
      return 0 <= value && value < indices.length ? indices[value] : -1;
   }

   @Override
   public String toString()
   {
      return ArrayUtil.toString(this);
   }
}
