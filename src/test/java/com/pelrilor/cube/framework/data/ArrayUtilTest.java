/*
 * Checks ArrayUtil's factories, set algebra and toString, which the other assertions depend on.
 * Three or more consecutive ascending values print as a range, and sets built over a mutable
 * source are views that follow later changes to it.
 */
package com.pelrilor.cube.framework.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArrayUtilTest {

	/** Arrays and sets made from plain arrays, and their algebra. */
	@Test
	public void createsArraysAndSetsAndCombinesThem() {
		IntArray array = ArrayUtil.createIntArray(new int[] {4, 1, 3});
		assertEquals(3, array.getSize());
		assertEquals("[4,1,3]", ArrayUtil.toString(array));
		// 1, 2 and 3 collapse to 1-3, while 9 stands alone.
		assertEquals("[1-3,9]", ArrayUtil.toString(ArrayUtil.createLongArray(new long[] {1, 2, 3, 9})));
		// Float arrays print in their own space-separated form, not as ranges.
		assertEquals("[ 1.5 2.0  ]", ArrayUtil.toString(ArrayUtil.createFloatArray(new float[] {1.5f, 2f})));

		IntSet a = ArrayUtil.createIntSet(new int[] {1, 2, 3, 5});
		IntSet b = ArrayUtil.createIntSet(new int[] {3, 5, 6});
		assertEquals("[1-3,5]", ArrayUtil.toString(a));
		assertEquals("[1-3,5,6]", ArrayUtil.toString(ArrayUtil.combine(a, b)));
		assertEquals("[3,5]", ArrayUtil.toString(ArrayUtil.intersect(a, b)));
		assertEquals("[1,2]", ArrayUtil.toString(ArrayUtil.difference(a, b)));

		IndexedIntArray permutation = ArrayUtil.createIndexedIntArray(new int[] {7, 2, 5});
		assertEquals(2, permutation.indexOf(5));
		assertEquals(-1, permutation.indexOf(3));
		// isubset gives each set value's position in the permutation: 2 is at 1, 5 at 2 and 7 at
		// 0.
		assertEquals("[1,2,0]", ArrayUtil.toString(ArrayUtil.isubset(permutation, ArrayUtil.createIntSet(new int[] {2, 5, 7}))));
		// The range is half-open, so (2, 6) holds 2 to 5, and 3 sits at index 1.
		IndexedIntArray range = ArrayUtil.range(2, 6);
		assertEquals("[2-5]", ArrayUtil.toString(range));
		assertEquals(1, range.indexOf(3));
		assertFalse(range.contains(6));
	}

	@Test
	public void toStringMergesOnlyAscendingRuns() {
		assertEquals("[]", ArrayUtil.toString(ArrayUtil.EMPTY_INT_SET));
		assertEquals("[7]", ArrayUtil.toString(ArrayUtil.createIntIterator(new int[] {7})));
		// Two consecutive values stay separate; collapsing needs a run of at least three.
		assertEquals("[4,5]", ArrayUtil.toString(ArrayUtil.createIntIterator(new int[] {4, 5})));
		assertEquals("[3,1,2]", ArrayUtil.toString(ArrayUtil.createIntIterator(new int[] {3, 1, 2})));
	}

	@Test
	public void lazySetsKeepZeroAndFollowTheirSources() {
		BitSetIntSet a = new BitSetIntSet(4);
		a.add(0);
		a.add(2);
		IntSet both = ArrayUtil.intersect(a, ArrayUtil.range(0, 3));
		// 0 is a value, not the end of the walk
		assertArrayEquals(new int[] {0, 2}, ArrayUtil.getContents(both));
		a.add(1);
		assertEquals("[0-2]", ArrayUtil.toString(both));
		// Inverting within capacity 4 turns {0, 1, 2} into {3}.
		a.invert();
		assertEquals("[3]", ArrayUtil.toString(a));
		// union yields a shared value once, append twice
		assertEquals(1, ArrayUtil.getSize(ArrayUtil.combine(a, a)));
		assertEquals(2, ArrayUtil.getSize(ArrayUtil.append(a, a)));
		// 9 lies beyond the bound 5 and is dropped, while 2 is kept.
		assertEquals("[2]", ArrayUtil.toString(ArrayUtil.createIntIterator(ArrayUtil.createIntSet(new int[] {2, 9}), 5)));
		assertTrue(ArrayUtil.createIndexedIntArray(ArrayUtil.createIntSet(new int[] {2, 7})).contains(7));
	}
}
