/*
 * Stores the selection as a bit set sized to the capacity, and beside it a set of indices changed
 * since the last event. Add and remove calls record each touched index and OR a flag into eventId.
 * fireSelectionEvent then sends either the changed indices or, when both flags are set, the whole
 * selection, and resets both. During an adjusting batch the flags keep accumulating until the
 * batch ends.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.BitSetIntSet;
import com.pelrilor.cube.framework.data.IntIterator;
import com.pelrilor.cube.framework.data.IntSet;

public class DefaultSelectionModel extends AbstractSelectionModel {
	
	public static final String FORMAT_ID = "cube.framework.selection.DefaultSelectionModel"; 
	
	protected BitSetIntSet selection;
	
	/**
	 * Indices added or removed since the last event was sent; resetModifications empties it after
	 * each send.
	 */
	private BitSetIntSet modifications;
	
	/**
	 * Bit flags for the pending event: 1 marks additions and 0x10 marks removals. Both together
	 * give 0x11, which is 17.
	 */
	private int eventId;
	
	public DefaultSelectionModel(int capacity) {
		this.capacity = capacity;
		this.selection = new BitSetIntSet(capacity);
		this.modifications = new BitSetIntSet(capacity);
	}
	
	private DefaultSelectionModel() {}
	
	private void initialize() {
		modifications = new BitSetIntSet(capacity);
	}
	
	@Override
	public int getCapacity() {
		return capacity;
	}
	
	public void setCapacity(int capacity) {
		// Iterators over the old sets are taken before the fields are replaced, so the old
		// contents can still be copied in.
		IntIterator oldSelection = selection.iterator();
		IntIterator oldModifications = modifications.iterator();
		
		int oldCapacity = this.capacity;
		
		this.capacity = capacity;
		this.selection = new BitSetIntSet(capacity);
		this.modifications = new BitSetIntSet(capacity);
		
		// Growing copies the old selection and pending changes without firing an event. Shrinking
		// copies neither, and fires a full change carrying the now empty selection.
		if(capacity > oldCapacity) {
			selection.add(oldSelection);
			modifications.add(oldModifications);
		} else {
			fireSelectionChanged();
		}
		
	}
	
	@Override
	public void addSelectionIndex(int index) {
		if(isSelectedIndex(index)) return;
		selection.add(index);
		modifications.add(index);
		fireSelectionAdded();
	}
	
	@Override
	public void addSelectionIndices(IntIterator iterator) {
		// Unlike the single-index form, indices are added without a membership check. One event is
		// sent for the whole batch, even when the iterator is empty.
		while(iterator.hasNext()) {
			int i = iterator.next();
			selection.add(i);
			modifications.add(i);
		}
		fireSelectionAdded();
	}
	
	@Override
	public void removeSelectionIndex(int index) {
		if(!isSelectedIndex(index)) return;
		selection.clear(index);
		modifications.add(index);
		fireSelectionRemoved();
	}
	
	@Override
	public void removeSelectionIndices(IntIterator iterator) {
		while(iterator.hasNext()) {
			int i = iterator.next();
			selection.clear(i);
			modifications.add(i);
		}
		fireSelectionRemoved();
	}
	
	public boolean isSelectedIndex(int index) {
		return selection.contains(index);
	}
	
	public boolean isSelectionEmpty() {
		return ArrayUtil.getSize(selection) == 0;
	}
	
	@Override
	public void setSelection(IntIterator iterator) {
		selection.clear();
		selection.add(iterator);
		fireSelectionChanged();
	}
	
	@Override
	public void clearSelection() {
		selection.clear();
		fireSelectionChanged();
	}
	
	@Override
	public void invertSelection() {
		selection.invert();
		fireSelectionChanged();
	}
	
	@Override
	public IntSet getSelection() {
		return selection;
	}
	
	public void dispose() {
		selection = null;
		modifications = null;
	}
	
	protected void fireSelectionAdded() {
		eventId |= 1;
		fireSelectionEvent();
	}
	
	protected void fireSelectionRemoved() {
		eventId |= 0x10;
		fireSelectionEvent();
	}
	
	@Override
	protected void fireSelectionChanged() {
		// Setting both flags makes eventId 17, so fireSelectionEvent sends the whole selection
		// instead of the modification set.
		eventId |= 0x11;
		fireSelectionEvent();
	}	
	
	protected void fireSelectionEvent() {
		if(adjusting) return;
		if(eventId == 0) return;
		IntSet data;
		// a full change carries the whole selection, otherwise only the modified indices
		if(eventId == 17) {
			data = selection;
		} else {
			data = modifications;
		}
		fireSelectionEvent(new SelectionEvent(eventId, data));
		resetModifications();
	} 
	
	private void resetModifications() {
		eventId = 0;
		modifications.clear();
	}
	
	private void debug(String message) {
	}
	
	@Override
	public String toString() {
		return "DefaultSelectionModel(" + capacity + ")";
	}

}
