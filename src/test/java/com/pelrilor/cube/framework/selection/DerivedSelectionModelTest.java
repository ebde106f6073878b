/*
 * Checks selection views over a DefaultSelectionModel: a fixed index set, a position map, bins of
 * indices, and a filter's active indices. It records the events each view fires and reads the
 * source after changes made through a view. Filter is an IFilterModel driven by hand; setActive
 * swaps the active set and tells each listener. The second test checks that a view subscribes to
 * its source and filter only while it has listeners of its own.
 */
package com.pelrilor.cube.framework.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.DefaultBintArray;
import com.pelrilor.cube.framework.data.IntSet;
import com.pelrilor.cube.framework.filter.FilterEvent;
import com.pelrilor.cube.framework.filter.IFilterListener;
import com.pelrilor.cube.framework.filter.IFilterModel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DerivedSelectionModelTest {

	/** A filter whose active indices the test sets. */
	static class Filter implements IFilterModel {
		final List listeners = new ArrayList();
		IntSet active;

		Filter(int[] active) {
			this.active = ArrayUtil.createIntSet(active);
		}

		public int getCapacity() {
			return 10;
		}

		public IntSet getActiveIndices() {
			return active;
		}

		public void addFilterListener(IFilterListener listener) {
			listeners.add(listener);
		}

		public void removeFilterListener(IFilterListener listener) {
			listeners.remove(listener);
		}

		void setActive(int[] indices) {
			active = ArrayUtil.createIntSet(indices);
			for (int i = 0; i < listeners.size(); i++)
				((IFilterListener) listeners.get(i)).filterChanged(new FilterEvent(3, active));
		}
	}

	private static String selection(ISelectionModel model) {
		return ArrayUtil.toString(model.getSelection());
	}

	@Test
	public void derivedModelsFollowTheirSourceAndFilter() {
		DefaultSelectionModel source = new DefaultSelectionModel(10);
		SelectionModelTest.Recorder recorder = new SelectionModelTest.Recorder();

		IntersectedSelectionModel intersected = new IntersectedSelectionModel(source, ArrayUtil.createIntSet(new int[] {1, 2, 3}));
		intersected.addSelectionListener(recorder);
		source.addSelectionIndex(2);
		source.addSelectionIndex(7);
		intersected.addSelectionIndex(8);
		// Three changes give two events: the addition of 2, then one with nothing inside {1, 2,
		// 3}. Adding 8 through the view changes neither the view nor the source.
		assertEquals("[1:[2], 1:[]]", recorder.take());
		assertEquals("[2]", selection(intersected));
		assertEquals("[2,7]", selection(source));
		intersected.removeSelectionListener(recorder);

		MappedSelectionModel mapped = new MappedSelectionModel(source, ArrayUtil.createIndexedIntArray(new int[] {5, 7, 2}));
		mapped.addSelectionListener(recorder);
		// Position 0 maps to source index 5. Since 2 and 7 are already selected, all three
		// positions now show as selected.
		mapped.addSelectionIndex(0);
		assertEquals("[1:[0]]", recorder.take());
		assertEquals("[2,5,7]", selection(source));
		assertEquals("[0-2]", selection(mapped));
		mapped.removeSelectionListener(recorder);

		source.clearSelection();
		OneToManyMappedSelectionModel bins = new OneToManyMappedSelectionModel(source, new DefaultBintArray(new int[][] {{0, 1}, {2, 3, 4}, {7}}));
		bins.addSelectionListener(recorder);
		// Selecting bin 1 selects its members 2, 3 and 4 in the source. Inverting then selects
		// bins 0 and 2, which are source indices 0, 1 and 7.
		bins.addSelectionIndex(1);
		assertEquals("[2-4]", selection(source));
		bins.invertSelection();
		assertEquals("[17:[1], 17:[0,2]]", recorder.take());
		assertEquals("[0,1,7]", selection(source));
		// a batch tells the listeners once, when it ends
		bins.clearSelection();
		// The clear and the toggle each give an event at once. The addition made under
		// setAdjusting arrives as one event carrying the whole selection, 0 to 2.
		bins.toggleSelectionIndices(ArrayUtil.createIntIterator(new int[] {0, 2}));
		bins.setAdjusting(true);
		bins.addSelectionIndex(1);
		bins.setAdjusting(false);
		assertEquals("[17:[], 17:[0,2], 17:[0-2]]", recorder.take());
		bins.removeSelectionListener(recorder);

		source.clearSelection();
		Filter filter = new Filter(new int[] {1, 2});
		FilterIntersectedSelectionModel filterIntersected = new FilterIntersectedSelectionModel(filter, source);
		filterIntersected.addSelectionListener(recorder);
		// Only 1 lies in the filter's {1, 2}. Once the filter becomes {4, 5}, the view reports 4,
		// which is still selected in the source.
		source.addSelectionIndices(ArrayUtil.createIntIterator(new int[] {1, 4}));
		filter.setActive(new int[] {4, 5});
		assertEquals("[1:[1], 17:[4]]", recorder.take());
		filterIntersected.removeSelectionListener(recorder);

		FilterMappedSelectionModel filterMapped = new FilterMappedSelectionModel(filter, source);
		filterMapped.addSelectionListener(recorder);
		// With the active set {4, 5}, source index 5 is position 1, and the 4 selected earlier is
		// position 0.
		source.addSelectionIndex(5);
		assertEquals("[1:[1]]", recorder.take());
		assertEquals("[0,1]", selection(filterMapped));
		// In {3, 5}, index 5 stays at position 1, while 4 has left the set.
		filter.setActive(new int[] {3, 5});
		assertEquals("[17:[1]]", recorder.take());
		assertEquals("[1]", selection(filterMapped));
	}

	@Test
	public void listensToSourceOnlyWhileItHasListenersAndBatchesFireOnce() {
		DefaultSelectionModel source = new DefaultSelectionModel(10);
		Filter filter = new Filter(new int[] {1, 2, 3});
		FilterIntersectedSelectionModel view = new FilterIntersectedSelectionModel(filter, source);
		assertFalse(source.hasListeners());
		SelectionModelTest.Recorder recorder = new SelectionModelTest.Recorder();
		view.addSelectionListener(recorder);
		assertTrue(source.hasListeners());
		assertEquals(1, filter.listeners.size());

		// 6 lies outside the filter's {1, 2, 3} and is dropped before it reaches the source.
		view.toggleSelectionIndices(ArrayUtil.createIntIterator(new int[] {1, 3, 6}));
		view.addSelectionIndices(ArrayUtil.createIntIterator(new int[] {2}));
		assertEquals("[17:[1,3], 17:[1-3]]", recorder.take());
		assertEquals("[1-3]", selection(source));

		view.removeSelectionListener(recorder);
		assertFalse(source.hasListeners());
		assertEquals(0, filter.listeners.size());
	}
}
