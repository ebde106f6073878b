/*
 * Base for int sets, whose text form comes from ArrayUtil.
 */
package com.pelrilor.cube.framework.data;

public abstract class AbstractIntSet implements IntSet
{
   @Override
   public String toString()
   {
      return ArrayUtil.toString(this);
   }
}
