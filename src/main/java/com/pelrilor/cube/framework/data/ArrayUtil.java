/*
 * Builds light int, long, float and object views (arrays, iterators and sets), mostly as anonymous
 * or nested classes that read a backing Java array or another view on each call instead of copying
 * it. Views stack: subset, reverse and the inverse index view wrap other views, and intersect,
 * combine, difference and append build lazy sets whose contains and iterator call into their
 * operands. getContents, createIntSet and createIndexedIntArray turn views into plain arrays or
 * concrete types when a copy is needed. The toString overloads for ints, longs and floats shrink
 * runs of consecutive values into ranges.
 */
package com.pelrilor.cube.framework.data;

import com.pelrilor.cube.util.MapUtil;

import java.util.HashMap;

public class ArrayUtil
{
   /**
    * Shared empty instances handed out by this class; each is built with a length or count of 0.
    */
   public static IndexedIntArray EMPTY_INDEXED_INT_ARRAY = new RangeIntArray(0);
   /**
    * Same object as EMPTY_INDEXED_INT_ARRAY, seen through the narrower IntArray type.
    */
   public static IntArray EMPTY_INT_ARRAY = EMPTY_INDEXED_INT_ARRAY;
   public static IntSet EMPTY_INT_SET = new RangeIntArray(0);
   public static FloatArray EMPTY_FLOAT_ARRAY = new DefaultFloatArray(0);
   /**
    * The backing array is null, which only works because the size is 0, so no valid index ever
    * reaches data[i].
    */
   public static Array EMPTY_ARRAY = new DefaultArray(null, 0);
   public static LongArray EMPTY_LONG_ARRAY = new DefaultLongArray(0);
   
   public static IntArray createIntArray(int data[])
   {
      // data.length is read here, so a null array fails before any view is built.
      return createIntArray(data, data.length);
   }
   
   /**
    * The view keeps the caller's array and reads it on every get, so later writes to data show
    * through. size may be smaller than data.length to expose only a prefix; get checks only the
    * Java array bounds, not size.
    */
   public static IntArray createIntArray(final int data[], final int size)
   {
      return new AbstractIntArray()
      {
         @Override
         public int getSize()
         {
            return size;
         }

         @Override
         public int get(int i)
         {
            return data[i];
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   /**
    * Exposes data[begin, end) with indexes shifted so that get(0) reads data[begin]; e.g. begin 2,
    * end 5 gives size 3, and get(1) returns data[3].
    */
   public static IntArray createIntArray(final int data[], final int begin, final int end)
   {
      return new AbstractIntArray()
      {
         public int getSize()
         {
            return end - begin;
         }

         @Override
         public int get(int i)
         {
            return data[begin + i];
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }
   
   public static FloatArray createFloatArray(float data[])
   {
      return new DefaultFloatArray(data, data.length);
   }
   
   /**
    * Passes the caller's array and size straight to DefaultFloatArray.
    */
   public static FloatArray createFloatArray(float data[], int size)
   {
      return new DefaultFloatArray(data, size);
   }
   
   public static Array createArray(Object data[])
   {
      return new DefaultArray(data, data.length);
   }
   
   
   /**
    * The view reads data[i] directly on each get, so the caller's array stays shared.
    */
   public static Array createArray(Object data[], int size)
   {
      return new DefaultArray(data, size);
   }
   
   /**
    * Every index returns the same object, e.g. createFixedArray(x, 3) reads as [x, x, x]; get
    * ignores i, so no index is rejected.
    */
   public static Array createFixedArray(final Object data, final int size)
   {
      return new Array()
      {
         public int getSize()
         {
            return size;
         }

         public Object get(int i)
         {
            return data;
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   public static IndexedIntArray range(int begin, int end)
   {
      return new RangeIntArray(begin, end);
   }

   public static LongArray createLongArray(long[] data)
   {
      return createLongArray(data, data.length);
   }

   /**
    * Long form of createIntArray(data, size), with the same sharing of the caller's array.
    */
   public static LongArray createLongArray(final long[] data, final int size)
   {
      return new AbstractLongArray()
      {
         @Override
         public int getSize()
         {
            return size;
         }

         @Override
         public long get(int i)
         {
            return data[i];
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   /**
    * Long form of the begin/end int view: get(i) reads data[begin + i] and the size is end -
    * begin.
    */
   public static LongArray createLongArray(final long[] data, final int begin, final int end)
   {
      return new AbstractLongArray()
      {
         public int getSize()
         {
            return end - begin;
         }

         @Override
         public long get(int i)
         {
            return data[begin + i];
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   /**
    * Java picks the overload by the argument's static type, so an IndexedIntArray passed as a
    * plain IntArray gets this reverse view, which has no indexOf.
    */
   public static IntArray reverse(IntArray array)
   {
      return new ReverseIntArray(array);
   }

   public static IndexedIntArray reverse(IndexedIntArray array)
   {
      return new ReverseIndexedIntArray(array);
   }


   /**
    * The window is computed again on each get, so it follows later changes to the wrapped array.
    */
   public static IntArray subset(final IntArray array, final int beginIndex, final int endIndex)
   {
      return new SubsetIntArray(array, beginIndex, endIndex);
   }
   
   public static IndexedIntArray subset(final IndexedIntArray array, final int beginIndex, final int endIndex)
   {
      return new SubsetIndexedIntArray(array, beginIndex, endIndex);
   }

   /**
    * Offsets every get by beginIndex, and the size is fixed at creation as endIndex - beginIndex;
    * e.g. 3..7 gives 4 elements that read array positions 3 to 6.
    */
   public static FloatArray subset(final FloatArray array, final int beginIndex, final int endIndex)
   {
      final int size = endIndex - beginIndex;
      return new AbstractFloatArray()
      {
         public int getSize()
         {
            return size;
         }

         @Override
         public float get(int i)
         {
            return array.get(beginIndex + i);
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   /**
    * Gather view: element i is array.get(indices.get(i)), so indices may repeat or come in any
    * order; e.g. indices [2,0,2] over [a,b,c] reads [c,a,c]. The size is taken once from indices.
    */
   public static IntArray subset(final IntArray array, final IntArray indices)
   {
      final int size = indices.getSize();
      return new AbstractIntArray()
      {
         public int getSize()
         {
            return size;
         }

         @Override
         public int get(int i)
         {
            return array.get(indices.get(i));
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   public static FloatArray subset(final FloatArray array, final IntArray indices)
   {
      final int size = indices.getSize();
      return new AbstractFloatArray()
      {
         public int getSize()
         {
            return size;
         }

         @Override
         public float get(int i)
         {
            return array.get(indices.get(i));
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   public static LongArray subset(final LongArray array, final int beginIndex, final int endIndex)
   {
      final int size = endIndex - beginIndex;
      return new AbstractLongArray()
      {
         public int getSize()
         {
            return size;
         }

         @Override
         public long get(int i)
         {
            return array.get(beginIndex + i);
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   public static LongArray subset(final LongArray array, final IntArray indices)
   {
      final int size = indices.getSize();
      return new AbstractLongArray()
      {
         public int getSize()
         {
            return size;
         }

         @Override
         public long get(int i)
         {
            return array.get(indices.get(i));
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   public static Array subset(final Array array, final IntArray indices)
   {
      final int size = indices.getSize();
      return new Array()
      {
         public int getSize()
         {
            return size;
         }

         @Override
         public Object get(int i)
         {
            return array.get(indices.get(i));
         }

         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }
   
   /**
    * Gives, for each value in subSet, its position in array, using the inverse view so the two
    * calls read alike.
    */
   public static IntArray isubset(IndexedIntArray array, IntArray subSet)
   {
      // The inverse view's get is array.indexOf, so each value of subSet turns into its position;
      // e.g. array [7,3,9] and subSet [9,7] give [2,0].
      return ArrayUtil.subset(createIndicesArray(array), subSet);
   }
   
   /**
    * Set of the values array.get(p) for each position p in indices. contains maps a value back to
    * its position through indexOf and then asks indices about that position; iteration gathers
    * array values in the order indices iterates.
    */
   public static IntSet subset(final IndexedIntArray array, final IntSet indices)
   {
      return new AbstractIntSet()
      {
         public boolean contains(int value)
         {
            return indices.contains(array.indexOf(value));
         }

         public IntIterator iterator()
         {
            return new SubsetIntIterator(array, indices.iterator());
         }
         
         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }
   
   /**
    * Through the inverse view, contains(p) becomes subSet.contains(array.get(p)) once p is within
    * 0..size-1 (otherwise it asks about -1), and iteration maps each value of subSet through
    * array.indexOf.
    */
   public static IntSet isubset(IndexedIntArray array, IntSet subSet)
   {
      return ArrayUtil.subset(createIndicesArray(array), subSet);
   }
   

   // Inverse view of the given array: get() looks up positions of values, indexOf() looks up values at positions
   private static IndexedIntArray createIndicesArray(final IndexedIntArray array)
   {
      // The wrapped array's size is captured once, and it bounds contains and indexOf.
      final int size = array.getSize();
      return new IndexedIntArray()
      {

         // Reports Integer.MAX_VALUE because any int may be looked up through get; iterator()
         // therefore walks get from 0 upward with that count.
         public int getSize()
         {
            return Integer.MAX_VALUE;
         }

         public int get(int index)
         {
            return array.indexOf(index);
         }

         public boolean contains(int value)
         {
            return 0 <= value && value < size;
         }

         public int indexOf(int value)
         {
            // Positions outside 0..size-1 give -1 instead of reaching array.get.
            if (!contains(value))
               return -1;
            return array.get(value);
         }

         public IntIterator iterator()
         {
            return createIntIterator(this);
         }
         
         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }

   /**
    * Walks get(0) to get(size - 1) with size read once here, so a view whose size changes later is
    * iterated with the old count.
    */
   public static IntIterator createIntIterator(final IntArray array)
   {
      final int size = array.getSize();
      return new IntIterator()
      {
         int index = 0;

         public boolean hasNext()
         {
            return index < size;
         }

         public int next()
         {
            return array.get(index++);
         }
      };
   }
   
   public static IntIterator createIntIterator(int data[])
   {
      return createIntIterator(data, data.length);
   }
   
   /**
    * Iterates the first size entries of data without copying it.
    */
   public static IntIterator createIntIterator(final int data[], final int size)
   {
      return new IntIterator()
      {
         int index = 0;

         public boolean hasNext()
         {
            return index < size;
         }

         public int next()
         {
            return data[index++];
         }
      };
   }
   /**
    * Yields the members of set that lie in [0, maxSize), in the order the range iterates, by
    * filtering the range through set.contains.
    */
   public static IntIterator createIntIterator(final IntSet set, int maxSize)
   {
      return ArrayUtil.intersect(ArrayUtil.range(0, maxSize), set).iterator();
   }
   
   public static IntIterator createRangeIntIterator(int begin, int end)
   {
      return new RangeIntIterator(begin, end);
   }

   /**
    * Drains a completely before reading b; once both are empty, next still calls b.next, so the
    * result then depends on b.
    */
   public static IntIterator append(final IntIterator a, final IntIterator b)
   {
      return new IntIterator()
      {

         public boolean hasNext()
         {
            return a.hasNext() || b.hasNext();
         }

         public int next()
         {
            if (a.hasNext())
               return a.next();
            else
               return b.next();
         }
      };
   }

   /**
    * Long form of createIntIterator(IntArray); the size is likewise read once.
    */
   public static LongIterator createLongIterator(final LongArray array)
   {
      final int size = array.getSize();
      return new LongIterator()
      {
         int index = 0;

         public boolean hasNext()
         {
            return index < size;
         }

         public long next()
         {
            return array.get(index++);
         }
      };
   }

   public static LongIterator createLongIterator(long data[])
   {
      return createLongIterator(data, data.length);
   }

   /**
    * Reads data[0..size-1] in order from the caller's array.
    */
   public static LongIterator createLongIterator(final long data[], final int size)
   {
      return new LongIterator()
      {
         int index = 0;

         public boolean hasNext()
         {
            return index < size;
         }

         public long next()
         {
            return data[index++];
         }
      };
   }

   /**
    * Float form of createIntIterator(IntArray); the size is read once at creation.
    */
   public static FloatIterator createFloatIterator(final FloatArray array)
   {
      final int size = array.getSize();
      return new FloatIterator()
      {
         int index = 0;

         public boolean hasNext()
         {
            return index < size;
         }

         public float next()
         {
            return array.get(index++);
         }
      };
   }   

   public static FloatIterator createFloatIterator(float data[])
   {
      return createFloatIterator(data, data.length);
   }

   public static FloatIterator createFloatIterator(final float data[], final int size)
   {
      return new FloatIterator()
      {
         int index = 0;

         public boolean hasNext()
         {
            return index < size;
         }

         public float next()
         {
            return data[index++];
         }
      };
   }   
   
   /**
    * Returns -1 for an empty iterator. Because Integer.MIN_VALUE is the start value, an iterator
    * whose largest value is Integer.MIN_VALUE also gives -1.
    */
   public static int max(IntIterator i)
   {
      int max = Integer.MIN_VALUE;
      while (i.hasNext())
         max = Math.max(max, i.next());
      return max == Integer.MIN_VALUE ? -1 : max;
   }

   /**
    * Returns -1 for an empty iterator, and also when the smallest value is Integer.MAX_VALUE.
    */
   public static int min(IntIterator i)
   {
      int min = Integer.MAX_VALUE;
      while (i.hasNext())
         min = Math.min(min, i.next());
      return min == Integer.MAX_VALUE ? -1 : min;
   }

   public static IntSet intersect(IntSet a, IntSet b)
   {
      return new IntersectionIntSet(a, b);
   }
   
   /**
    * Folds from the right, so the result is sets[0] ∩ (sets[1] ∩ (... ∩ sets[n-1])), and iteration
    * walks sets[0] and filters it by the rest. An empty array gives null; a single set is returned
    * as is.
    */
   public static IntSet intersect(IntSet sets[])
   {
      if (sets.length == 0)
         return null;
      if (sets.length == 1)
         return sets[0];

      IntSet retval = sets[sets.length - 1];
      for (int i = sets.length - 2; i >= 0; i--)
         retval = ArrayUtil.intersect(sets[i], retval);
      return retval;
   }
   
   public static IntSet combine(IntSet a, IntSet b)
   {
      return new UnionIntSet(a, b);
   }

   /**
    * Folds from the right like the intersect fold. An empty array gives null; for one set the loop
    * does not run and that set is returned unchanged.
    */
   public static IntSet combine(IntSet sets[])
   {
      if (sets.length == 0)
         return null;

      IntSet retval = sets[sets.length - 1];
      for (int i = sets.length - 2; i >= 0; i--)
         retval = ArrayUtil.combine(sets[i], retval);
      return retval;
   }

   /**
    * Lazy a minus b: both contains and iteration test b.contains on a's values.
    */
   public static IntSet difference(IntSet a, IntSet b)
   {
      return new DifferenceIntSet(a, b);
   }
   
   /**
    * Unlike combine, iteration does not skip values of b already given by a, so a value found in
    * both sets is yielded twice; contains is the same union test.
    */
   public static IntSet append(final IntSet a, final IntSet b)
   {
      return new AbstractIntSet()
      {
         public boolean contains(int value)
         {
            return a.contains(value) || b.contains(value);
         }

         public IntIterator iterator()
         {
            return ArrayUtil.append(a.iterator(), b.iterator());
         }
         
         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }
   
   /**
    * Left fold starting at sets[0]; an empty array throws ArrayIndexOutOfBoundsException on
    * sets[0].
    */
   public static IntSet append(IntSet sets[])
   {
      IntSet retval = sets[0];
      for (int i = 1; i < sets.length; i++)
         retval = append(retval, sets[i]);
      return retval;
   }
   
   /**
    * Counts by walking the whole iterator, so the cost grows with the set, and an iterator that
    * repeats values (such as append's) counts each repeat.
    */
   public static int getSize(IntSet set)
   {
      IntIterator i = set.iterator();
      int size = 0;
      while (i.hasNext())
      {
         size++;
         i.next();
      }
      return size;
   }

   public static IntSet createIntSet(int data[])
   {
      return createIntSet(createIntArray(data));
   }
   
   /**
    * An argument that is already an IntSet is returned as is. Otherwise each value is set into a
    * BitSetIntSet built with the element count, not the largest value.
    */
   public static IntSet createIntSet(IntArray array)
   {
      if (array instanceof IntSet)
         return (IntSet) array;
      
      int size = array.getSize();
      BitSetIntSet retval = new BitSetIntSet(size);
      for (int i = 0; i < size; i++)
         retval.set(array.get(i));
      return retval;
   }

   /**
    * Unless the set already is an IntArray, copies it into a fresh int[] in iteration order.
    */
   public static IntArray createIntArray(IntSet array)
   {
      if (array instanceof IntArray)
         return (IntArray) array;
      else
         return createIntArray(getContents(array));
   }
   
   public static IndexedIntArray createIndexedIntArray(IntSet set)
   {
      if (set instanceof IndexedIntArray)
         return (IndexedIntArray) set;
      // The size passed on is max + 1; e.g. members {2, 5} give 6, and an empty set gives max -1
      // and size 0.
      return createIndexedIntArray(set, max(set.iterator()) + 1);
   }
   
   public static IndexedIntArray createIndexedIntArray(IntSet set, int size)
   {
      if (set instanceof IndexedIntArray)
         return (IndexedIntArray) set;
   
      // Members are copied in iteration order and handed to PermuteIntArray together with size.
      int data[] = getContents(set);
      return new PermuteIntArray(data, data.length, size);
   }
   
   public static IndexedIntArray createIndexedIntArray(IntArray array)
   {
      if (array instanceof IndexedIntArray)
         return (IndexedIntArray) array;
      // As for sets: size is the largest element + 1, e.g. [4, 1] gives 5.
      return createIndexedIntArray(array, max(createIntIterator(array)) + 1);
   }
   
   public static IndexedIntArray createIndexedIntArray(IntArray array, int size)
   {
      if (array instanceof IndexedIntArray)
         return (IndexedIntArray) array;
      
      int data[] = getContents(array);
      return new PermuteIntArray(data, data.length, size);
   }
   
   public static IndexedIntArray createIndexedIntArray(int array[])
   {
      return createIndexedIntArray(createIntArray(array));
   }

   /**
    * The value-to-position map is built once, up front, from the array's contents at call time.
    * get and getSize read the array live, but indexOf does not see later changes.
    */
   public static IndexedArray createIndexedArray(final Array array)
   {
      int size = array.getSize();
      final HashMap positions = new HashMap(size);
      for (int i = 0; i < size; i++)
      {
         MapUtil.putInt(positions, array.get(i), i);
      }

      return new IndexedArray()
      {
         public int getSize()
         {
            return array.getSize();
         }

         public Object get(int i)
         {
            return array.get(i);
         }

         public int indexOf(Object value)
         {
            // For values never put, the result is whatever MapUtil.getInt returns for a missing
            // key.
            return MapUtil.getInt(positions, value);
         }
         
         @Override
         public String toString()
         {
            return ArrayUtil.toString(this);
         }
      };
   }
   
   /**
    * Fresh copy of the first getSize() elements, so later writes to the result do not touch the
    * view.
    */
   public static int[] getContents(IntArray array)
   {
      int size = array.getSize();
      int data[] = new int[size];
      for (int i = 0; i < size; i++)
         data[i] = array.get(i);
      return data;
   }

   public static float[] getContents(FloatArray array)
   {
      int size = array.getSize();
      float data[] = new float[size];
      for (int i = 0; i < size; i++)
         data[i] = array.get(i);
      return data;
   }

   /**
    * getSize iterates the set once to size the result, and a second pass fills it, so the set must
    * yield the same values both times.
    */
   public static int[] getContents(IntSet set)
   {
      if (set instanceof IntArray)
         return getContents((IntArray) set);

      int size = getSize(set);
      int data[] = new int[size];
      IntIterator i = set.iterator();
      int index = 0;
      while (i.hasNext())
      {
         data[index++] = i.next();
      }
      return data;
   }

   public static Object[] getContents(Array array)
   {
      int size = array.getSize();
      Object data[] = new Object[size];
      for (int i = 0; i < size; i++)
         data[i] = array.get(i);
      return data;
   }

   public static long[] getContents(LongArray array)
   {
      int size = array.getSize();
      long data[] = new long[size];
      for (int i = 0; i < size; i++)
         data[i] = array.get(i);
      return data;
   }

   public static String toString(IntSet array)
   {
      return toString(array.iterator());
   }

   public static String toString(IntArray array)
   {
      return toString(array.iterator());
   }
   
   public static String toString(IndexedIntArray array)
   {
      return toString(array.iterator());
   }
   
   /**
    * Plain spaced listing without range shrinking, e.g. 1, 2, 3 gives "[ 1 2 3  ]" with two spaces
    * before the closing bracket.
    */
   public static String toString2(IntIterator i)
   {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[ ");
      while (i.hasNext())
         buffer.append(i.next()).append(" ");
      buffer.append(" ]");
      return buffer.toString();
   }
   
   /**
    * Shrinks ascending runs of +1 steps: e.g. 1,2,3,5,7,8 gives "[1-3,5,7,8]", and an empty
    * iterator gives "[]".
    */
   public static String toString(IntIterator i)
   {
      if (!i.hasNext())
         return "[]";
      else
      {
         StringBuffer buffer = new StringBuffer();
         buffer.append("[");
         int previous, first = previous = i.next();
         int last = Integer.MAX_VALUE;
         // pending tells that previous is not printed yet: the only value, or the one that broke
         // the last run, even if it repeats the end of that run.
         boolean pending = true;
         String comma = "";
         while (i.hasNext())
         {
            // Each outer pass starts a new run at the value the previous break left in previous.
            first = previous;
            last = previous;
            while (i.hasNext())
            {
               // A value extends the run only if it equals last + 1; a repeat, a drop or a gap
               // ends the run.
               pending = (previous = i.next()) != last + 1;
               if (pending)
                  break;
               last++;
            }
            buffer.append(comma);
            comma = ",";
            // A run of two prints as a pair rather than a range, so 7,8 stays "7,8" while 1,2,3
            // becomes "1-3".
            if (first == last)
               buffer.append(first);
            else if (first == last - 1)
               buffer.append(first).append(comma).append(last);
            else
               buffer.append(first).append("-").append(last);
         }
         // For example, [4] prints "[4]" and 1,3 prints "[1,3]" through this branch.
         if (pending)
            buffer.append(comma).append(previous);
         buffer.append("]");
         return buffer.toString();
      }
   }

   /**
    * Lists every element with spaces and does not shrink runs, unlike toString(FloatIterator).
    */
   public static String toString(FloatArray a)
   {
      StringBuffer buffer = new StringBuffer();
      int size = a.getSize();
      buffer.append("[ ");
      for (int i = 0; i < size; i++)
         buffer.append(a.get(i)).append(" ");
      buffer.append(" ]");
      return buffer.toString();
   }

   /**
    * Same run shrinking as the int version in float arithmetic, so a run steps by exactly 1.0;
    * e.g. 1.0, 2.0, 3.0 prints "[1.0-3.0]".
    */
   public static String toString(FloatIterator i)
   {
      if (!i.hasNext())
         return "[]";
      else
      {
         StringBuffer buffer = new StringBuffer();
         buffer.append("[");
         float previous, first = previous = i.next();
         float last = Float.MAX_VALUE;
         boolean pending = true;
         String comma = "";
         while (i.hasNext())
         {
            first = previous;
            last = previous;
            while (i.hasNext())
            {
               pending = (previous = i.next()) != last + 1;
               if (pending)
                  break;
               last++;
            }
            buffer.append(comma);
            comma = ",";
            if (first == last)
               buffer.append(first);
            else if (first == last - 1)
               buffer.append(first).append(comma).append(last);
            else
               buffer.append(first).append("-").append(last);
         }
         if (pending)
            buffer.append(comma).append(previous);
         buffer.append("]");
         return buffer.toString();
      }
   }

   /**
    * Elements go through StringBuffer.append(Object), so a null element prints as "null".
    */
   public static String toString(Array a)
   {
      StringBuffer buffer = new StringBuffer();
      int size = a.getSize();
      buffer.append("[ ");
      for (int i = 0; i < size; i++)
         buffer.append(a.get(i)).append(" ");
      buffer.append(" ]");
      return buffer.toString();
   }

   public static String toString(LongArray array)
   {
      return toString(array.iterator());
   }

   /**
    * Long form of the int run shrinking; e.g. 10,11,12,20 prints "[10-12,20]".
    */
   public static String toString(LongIterator i)
   {
      if (!i.hasNext())
         return "[]";
      else
      {
         StringBuffer buffer = new StringBuffer();
         buffer.append("[");
         long previous, first = previous = i.next();
         long last = Long.MAX_VALUE;
         boolean pending = true;
         String comma = "";
         while (i.hasNext())
         {
            first = previous;
            last = previous;
            while (i.hasNext())
            {
               pending = (previous = i.next()) != last + 1;
               if (pending)
                  break;
               last++;
            }
            buffer.append(comma);
            comma = ",";
            if (first == last)
               buffer.append(first);
            else if (first == last - 1)
               buffer.append(first).append(comma).append(last);
            else
               buffer.append(first).append("-").append(last);
         }
         if (pending)
            buffer.append(comma).append(previous);
         buffer.append("]");
         return buffer.toString();
      }
   }   
   
   /**
    * Lazy intersection: membership asks both sets, and iteration walks a and keeps the values b
    * contains, so both order and cost follow a.
    */
   private static class IntersectionIntSet extends AbstractIntSet
   {
      private final IntSet a;
      private final IntSet b;

      public IntersectionIntSet(IntSet a, IntSet b)
      {
         this.a = a;
         this.b = b;
      }

      public boolean contains(int value)
      {
         return a.contains(value) && b.contains(value);
      }

      public IntIterator iterator()
      {
         return new Iterator(a.iterator(), b);
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }

      public static class Iterator extends AbstractIntIterator
      {
         private final IntIterator iterator;
         private final IntSet set;

         public Iterator(IntIterator iterator, IntSet set)
         {
            this.iterator = iterator;
            this.set = set;
            initialize();
         }

         @Override
         public int findNextElement()
         {
            while (iterator.hasNext())
            {
               // Returns the first value of the inner iterator that set also contains.
               int retval = iterator.next();
               if (set.contains(retval))
                  return retval;
            }
            // -1 is returned once the inner iterator runs out.
            return -1;
         }
         
         @Override
         public String toString()
         {
            return super.toString();
         }
      }
   }

   /**
    * Iteration yields all of a, then the members of b that a lacks, so a shared value comes out
    * once; e.g. a = {1,2} and b = {2,3} iterate 1, 2, 3.
    */
   private static class UnionIntSet extends AbstractIntSet
   {
      private final IntSet a;
      private final IntSet b;

      public UnionIntSet(IntSet a, IntSet b)
      {
         this.a = a;
         this.b = b;
      }

      public boolean contains(int value)
      {
         return a.contains(value) || b.contains(value);
      }

      public IntIterator iterator()
      {
         return ArrayUtil.append(a.iterator(), ArrayUtil.difference(b, a).iterator());
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }
   }

   /**
    * Lazy a minus b; iteration follows a's order and drops the values b contains.
    */
   private static class DifferenceIntSet extends AbstractIntSet
   {
      private final IntSet a;
      private final IntSet b;

      public DifferenceIntSet(IntSet a, IntSet b)
      {
         this.a = a;
         this.b = b;
      }

      public boolean contains(int value)
      {
         return a.contains(value) && !b.contains(value);
      }

      public IntIterator iterator()
      {
         return new Iterator(a.iterator(), b);
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }

      public static class Iterator extends AbstractIntIterator
      {
         private final IntIterator iterator;
         private final IntSet set;

         public Iterator(IntIterator iterator, IntSet set)
         {
            this.iterator = iterator;
            this.set = set;
            initialize();
         }

         @Override
         public int findNextElement()
         {
            while (iterator.hasNext())
            {
               int retval = iterator.next();
               // Keeps only the values the excluded set lacks, and gives -1 when none remain.
               if (!set.contains(retval))
                  return retval;
            }
            return -1;
         }
         
         @Override
         public String toString()
         {
            return super.toString();
         }
      }
   }

   /**
    * Reads the shared data array on each get; size may be below data.length, and only the Java
    * array bounds are checked.
    */
   private static class DefaultArray extends AbstractArray
   {
      private final Object data[];
      private final int size;
      
      public DefaultArray(Object data[], int size)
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
      public Object get(int i)
      {
         return data[i];
      }
   }
   
   /**
    * Same offset view that subset(FloatArray, int, int) builds anonymously.
    */
   private static class SubsetFloatArray extends AbstractFloatArray
   {
      protected final FloatArray array;
      protected final int beginIndex;
      protected final int size;

      public SubsetFloatArray(FloatArray array, int beginIndex, int endIndex)
      {
         this.array = array;
         this.beginIndex = beginIndex;
         this.size = endIndex - beginIndex;
      }

      public int getSize()
      {
         return this.size;
      }

      @Override
      public float get(int i)
      {
         return array.get(beginIndex + i);
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }
   }

   
   /**
    * Offset view over a LongArray whose size is fixed at endIndex - beginIndex.
    */
   private static class SubsetLongArray extends AbstractLongArray
   {
      protected final LongArray array;
      protected final int beginIndex;
      protected final int size;

      public SubsetLongArray(LongArray array, int beginIndex, int endIndex)
      {
         this.array = array;
         this.beginIndex = beginIndex;
         this.size = endIndex - beginIndex;
      }

      public int getSize()
      {
         return this.size;
      }

      @Override
      public long get(int i)
      {
         return array.get(beginIndex + i);
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }
   }
   
   /**
    * indexOf turns a position in the wrapped array into one in this window by subtracting
    * beginIndex. E.g. in window 2..5, a value at wrapped position 3 gives 1; a value outside the
    * window or absent (wrapped indexOf -1) gives -1.
    */
   private static class SubsetIndexedIntArray extends SubsetIntArray implements IndexedIntArray
   {
      /**
       * Kept again with the IndexedIntArray type, because the inherited field is only an IntArray
       * and has no indexOf.
       */
      private final IndexedIntArray array;

      public SubsetIndexedIntArray(IndexedIntArray array, int beginIndex, int endIndex)
      {
         super(array, beginIndex, endIndex);
         this.array = array;
      }

      public boolean contains(int value)
      {
         int index = array.indexOf(value) - beginIndex;
         return 0 <= index && index < size;
      }

      public int indexOf(int value)
      {
         int index = array.indexOf(value) - beginIndex;
         return 0 <= index && index < size? 
               index : -1;
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }
   }

   /**
    * The wrapped array and the window are fixed at construction; get offsets by beginIndex without
    * checking against size.
    */
   private static class SubsetIntArray extends AbstractIntArray
   {
      protected final IntArray array;
      protected final int beginIndex;
      protected final int size;

      public SubsetIntArray(IntArray array, int beginIndex, int endIndex)
      {
         this.array = array;
         this.beginIndex = beginIndex;
         this.size = endIndex - beginIndex;
      }

      public int getSize()
      {
         return this.size;
      }

      @Override
      public int get(int i)
      {
         return array.get(beginIndex + i);
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }
   }

   /**
    * The size is captured at construction, and get(i) reads position size - 1 - i; e.g. with size
    * 4, get(0) reads position 3.
    */
   private static class ReverseIntArray extends AbstractIntArray
   {
      protected final IntArray array;
      protected final int size;

      public ReverseIntArray(IntArray array)
      {
         this.array = array;
         this.size = array.getSize();
      }

      public int getSize()
      {
         return size;
      }
      
      public int get(final int i)
      {
         return array.get(size - 1 - i);
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }
   }
   
   /**
    * Mirrors the wrapped array's positions in indexOf, and contains is derived from indexOf.
    */
   private static final class ReverseIndexedIntArray extends ReverseIntArray implements IndexedIntArray
   {
      public ReverseIndexedIntArray(IndexedIntArray array)
      {
         super(array);
      }

      public boolean contains(int value)
      {
         return indexOf(value) >= 0;
      }

      public int indexOf(int value)
      {
         int index = ((IndexedIntArray) array).indexOf(value);
         // A missing value stays -1 instead of being mirrored to size.
         if (index < 0)
            return -1;
         else
            return size - 1 - index;
      }
      
      @Override
      public String toString()
      {
         return ArrayUtil.toString(this);
      }
   }
   
   /**
    * Counts from begin up to end, exclusive; if begin is at or above end, it yields nothing.
    */
   private static class RangeIntIterator implements IntIterator
   {
      private final int begin;
      private final int end;
      private int index;
      
      public RangeIntIterator(int begin, int end)
      {
         this.begin = begin;
         this.end = end;
         index = begin;
      }

      public boolean hasNext()
      {
         return index < end;
      }
      
      public int next()
      {
         return index++;
      }
      
      /**
       * Falls back to Object's identity string and does not list the remaining values.
       */
      @Override
      public String toString()
      {
         return super.toString();
      }
   }

   /**
    * Maps each index from indices through array.get; hasNext depends on indices alone.
    */
   private static class SubsetIntIterator implements IntIterator
   {
      private final IntArray array;
      private final IntIterator indices;

      public SubsetIntIterator(IntArray array, IntIterator indices)
      {
         this.array = array;
         this.indices = indices;
      }

      public boolean hasNext()
      {
         return indices.hasNext();
      }

      public int next()
      {
         return array.get(indices.next());
      }
      
      @Override
      public String toString()
      {
         return super.toString();
      }
   }
   

   /**
    * Float form of SubsetIntIterator: each int index is mapped through array.get.
    */
   private static class SubsetFloatIterator implements FloatIterator
   {
      private final FloatArray array;
      private final IntIterator indices;

      public SubsetFloatIterator(FloatArray array, IntIterator indices)
      {
         this.array = array;
         this.indices = indices;
      }

      public boolean hasNext()
      {
         return indices.hasNext();
      }

      public float next()
      {
         return array.get(indices.next());
      }
      
      @Override
      public String toString()
      {
         return super.toString();
      }
   }

   
   /**
    * Long form of SubsetIntIterator, driven entirely by the indices iterator.
    */
   private static class SubsetLongIterator implements LongIterator
   {
      private final LongArray array;
      private final IntIterator indices;

      public SubsetLongIterator(LongArray array, IntIterator indices)
      {
         this.array = array;
         this.indices = indices;
      }

      public boolean hasNext()
      {
         return indices.hasNext();
      }

      public long next()
      {
         return array.get(indices.next());
      }
      
      @Override
      public String toString()
      {
         return super.toString();
      }
   } 
}
