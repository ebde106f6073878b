/*
 * Base for object arrays whose toString is delegated to ArrayUtil.
 */
package com.pelrilor.cube.framework.data;

public abstract class AbstractArray implements Array
{
   public abstract int getSize();

   public abstract Object get(int i);

   @Override
   public String toString()
   {
      return ArrayUtil.toString(this);
   }
}
