package com.pelrilor.cube.framework.data;

import java.util.BitSet;

/**
 * A set of non-negative ints kept as bits. The capacity bounds invert(); add() and set() grow the
 * bits past it as needed.
 */
public class BitSetIntSet extends AbstractIntSet
{
   private int capacity;
   private BitSet bits;

   /** For the reflection serializer, which sets the fields. */
   private BitSetIntSet()
   {
   }

   public BitSetIntSet(int capacity)
   {
      this.capacity = capacity;
      this.bits = new BitSet(capacity);
   }

   public void set(int value)
   {
      bits.set(value);
   }

   public void add(int value)
   {
      bits.set(value);
   }

   public void add(IntIterator iterator)
   {
      while (iterator.hasNext())
         bits.set(iterator.next());
   }

   public void clear(int value)
   {
      bits.clear(value);
   }

   public void clear()
   {
      bits.clear();
   }

   /**
    * Flips every value from 0 to capacity-1.
    */
   public void invert()
   {
      // Bits at or beyond capacity, set through add() or set(), are left as they are.
      bits.flip(0, capacity);
   }

   public boolean contains(int value)
   {
      // BitSet.get throws on a negative index, so negative values are reported as absent instead.
      return value >= 0 && bits.get(value);
   }

   public IntIterator iterator()
   {
      return new AbstractIntIterator()
      {
         private int index = -1;

         {
            initialize();
         }

         @Override
         public int findNextElement()
         {
            // Starting at -1 makes the first search begin at 0; nextSetBit returns -1 once no set
            // bit remains.
            index = bits.nextSetBit(index + 1);
            return index;
         }
      };
   }
}
