package com.pelrilor.cube.framework.data;

/**
 * The values begin to end-1 in order; value v is at position v - begin.
 */
public class RangeIntArray extends AbstractIntArray implements IndexedIntArray
{
   private int begin;
   private int end;

   /** For the reflection serializer, which sets the fields. */
   private RangeIntArray()
   {
   }

   public RangeIntArray(int size)
   {
      this(0, size);
   }

   /**
    * end is exclusive, and begin equal to end gives an empty range. For begin 3 and end 6 the
    * values are 3, 4 and 5, and indexOf(5) is 2.
    */
   public RangeIntArray(int begin, int end)
   {
      this.begin = begin;
      this.end = end;
   }

   @Override
   public int getSize()
   {
      return end - begin;
   }

   @Override
   public int get(int i)
   {
      // Nothing checks i here; any i gives begin + i.
      return begin + i;
   }

   public boolean contains(int value)
   {
      return begin <= value && value < end;
   }

   public int indexOf(int value)
   {
      return contains(value) ? value - begin : -1;
   }

   @Override
   public String toString()
   {
      return ArrayUtil.toString(this);
   }
}
