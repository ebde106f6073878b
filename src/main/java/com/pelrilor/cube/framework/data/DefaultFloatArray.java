/*
 * Float array over a buffer it does not own, so later writes to that buffer show through get();
 * the size may be smaller than the buffer.
 */
package com.pelrilor.cube.framework.data;

/**
 * The first size values of data, read in place (no copy).
 */
public class DefaultFloatArray extends AbstractFloatArray
{
   private final float data[];
   private final int size;

   public DefaultFloatArray(int size)
   {
      // Allocates a zeroed buffer of exactly size floats, so every value starts at 0.
      this(new float[size], size);
   }

   public DefaultFloatArray(float data[], int size)
   {
      this.data = data;
      this.size = size;
   }

   @Override
   public int getSize()
   {
      return size;
   }

   @Override
   public float get(int i)
   {
      return data[i];
   }

   @Override
   public String toString()
   {
      return ArrayUtil.toString(this);
   }
}
