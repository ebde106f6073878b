/*
 * Checks DefaultSelectionModel's events against two recorders: repeats, batches under
 * setAdjusting, capacity changes, inversion and listener removal. It then checks a
 * DummySelectionModel that stays empty after an addition.
 */
package com.pelrilor.cube.framework.selection;

import static org.junit.Assert.assertEquals;

import com.pelrilor.cube.framework.data.ArrayUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SelectionModelTest {

	/** Writes down each event as "id:data" when it arrives (the data may be cleared later). */
	static class Recorder implements ISelectionListener {
		final List events = new ArrayList();

		public void selectionChanged(SelectionEvent event) {
			events.add(event.getEventId() + ":" + ArrayUtil.toString(event.getData()));
		}

		String take() {
			String s = events.toString();
			events.clear();
			return s;
		}
	}

	@Test
	public void defaultModelSelectsAndTellsEachListenerOnce() {
		DefaultSelectionModel model = new DefaultSelectionModel(10);
		Recorder first = new Recorder(), second = new Recorder();
		model.addSelectionListener(first);
		model.addSelectionListener(second);

		model.addSelectionIndex(2);
		assertEquals("[1:[2]]", first.take());
		assertEquals("[1:[2]]", second.take());
		// Adding 2 again fires nothing, the range iterator stops before 7, and removing 5 fires an
		// event of its own.
		model.addSelectionIndex(2);
		model.addSelectionIndices(ArrayUtil.createRangeIntIterator(4, 7));
		model.removeSelectionIndex(5);
		assertEquals("[1:[4-6], 16:[5]]", first.take());
		assertEquals("[2,4,6]", ArrayUtil.toString(model.getSelection()));

		model.setAdjusting(true);
		model.addSelectionIndex(8);
		model.removeSelectionIndex(2);
		model.setAdjusting(false);
		assertEquals("[17:[4,6,8]]", first.take());

		// Growing the capacity keeps the selection and fires nothing. Shrinking it to 5 clears the
		// whole selection, even 4, which would fit.
		model.setCapacity(20);
		assertEquals("[]", first.take());
		assertEquals("[4,6,8]", ArrayUtil.toString(model.getSelection()));
		model.setCapacity(5);
		assertEquals("[17:[]]", first.take());
		model.addSelectionIndex(1);
		// Inverting {1} within capacity 5 selects 0 and 2 to 4.
		model.invertSelection();
		assertEquals("[1:[1], 17:[0,2-4]]", first.take());
		// Emptying second here means the check below shows only what arrived after its removal.
		second.take();
		model.removeSelectionListener(second);
		model.clearSelection();
		assertEquals("[17:[]]", first.take());
		assertEquals("[]", second.take());

		DummySelectionModel dummy = new DummySelectionModel(5);
		dummy.addSelectionListener(first);
		dummy.addSelectionIndex(3);
		assertEquals("[17:[]]", first.take());
		assertEquals(true, dummy.isSelectionEmpty());
	}
}
