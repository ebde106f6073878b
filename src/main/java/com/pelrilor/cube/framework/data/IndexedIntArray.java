package com.pelrilor.cube.framework.data;

/**
 * An int array that is also a set of its values: indexOf() gives the position of a value, or -1
 * when the array lacks it.
 */
public interface IndexedIntArray extends IntArray, IntSet
{
   public int indexOf(int value);

   /**
    * The inverse map as an array: entry v holds indexOf(v), for v from 0 to the largest value.
    */
   public default IntArray getIndicesArray()
   {
      // The table is as long as the largest value plus one. For values [3,1] it has length 4 and
      // reads [-1, 1, -1, 0].
      int indices[] = new int[ArrayUtil.max(iterator()) + 1];
      for (int v = 0; v < indices.length; v++)
         indices[v] = indexOf(v);
      return ArrayUtil.createIntArray(indices);
   }
}
