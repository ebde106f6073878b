/*
 * A sequence of objects read by position, from 0 to getSize()-1.
 */
package com.pelrilor.cube.framework.data;

public interface Array
{
   public int getSize();

   public Object get(int i);
}
