/*
 * Floats read by position from 0 to getSize()-1, with no iterator.
 */
package com.pelrilor.cube.framework.data;

public interface FloatArray
{
   public int getSize();

   public float get(int i);
}
