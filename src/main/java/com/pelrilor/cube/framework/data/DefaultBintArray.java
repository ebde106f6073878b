package com.pelrilor.cube.framework.data;

/**
 * An array of bins, each bin an int array; bin i is given as bins[i].
 */
public class DefaultBintArray
{
   private int bins[][];

   /** For the reflection serializer, which sets the fields. */
   private DefaultBintArray()
   {
   }

   public DefaultBintArray(int bins[][])
   {
      this.bins = bins;
   }

   public int getBinCount()
   {
      return bins.length;
   }

   public IntArray getBin(int bin)
   {
      // bin must lie in 0..getBinCount()-1, or the array access throws.
      return ArrayUtil.createIntArray(bins[bin]);
   }

   @Override
   public String toString()
   {
      StringBuffer buffer = new StringBuffer("[");
      for (int i = 0; i < bins.length; i++)
         buffer.append(i == 0 ? "" : ",").append(getBin(i));
      return buffer.append("]").toString();
   }
}
