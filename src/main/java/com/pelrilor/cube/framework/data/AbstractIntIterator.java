package com.pelrilor.cube.framework.data;

/**
 * An iterator that looks one element ahead. Subclasses call initialize() once they are set up;
 * findNextElement() returns -1 when the walk is over.
 */
public abstract class AbstractIntIterator implements IntIterator
{
   private int nextElement = -1;

   protected void initialize()
   {
      nextElement = findNextElement();
   }

   public abstract int findNextElement();

   public boolean hasNext()
   {
      // -1 marks the end, so a subclass cannot yield -1 as an element.
      return nextElement != -1;
   }

   public int next()
   {
      int retval = nextElement;
      nextElement = findNextElement();
      return retval;
   }
}
