/*
 * Base for float arrays; subclasses supply the size and element reads.
 */
package com.pelrilor.cube.framework.data;

public abstract class AbstractFloatArray implements FloatArray
{
   public abstract int getSize();

   public abstract float get(int i);
}
