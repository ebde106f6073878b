/*
 * Selection model that never holds a selection. Queries report nothing selected and getSelection
 * gives an empty set, while each change call only fires a selection-changed event.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.IntIterator;
import com.pelrilor.cube.framework.data.IntSet;

public class DummySelectionModel extends AbstractSelectionModel {
	
	public static final String FORMAT_ID = "cube.framework.selection.DummySelectionModel"; 
	
	/**
	 * Shared instance used where a model is required but no selection is kept, as in the filter
	 * models' no-argument constructors.
	 */
	public static final DummySelectionModel INSTANCE = new DummySelectionModel();

	public DummySelectionModel() { this(0); }
	
	public DummySelectionModel(int capacity) {
		super(capacity);
	}
	
	@Override
	public void addSelectionIndex(int index) {
		// The event still fires so listeners see the request; it carries the empty set from
		// getSelection.
		fireSelectionChanged();
	}

	@Override
	public void addSelectionIndices(IntIterator iterator) {
		fireSelectionChanged();
	}

	@Override
	public void removeSelectionIndex(int index) {
		fireSelectionChanged();
	}

	@Override
	public void removeSelectionIndices(IntIterator iterator) {
		fireSelectionChanged();
	}

	public boolean isSelectedIndex(int index) {
		return false;
	}
	
	public boolean isSelectionEmpty() {
		return true;
	}

	@Override
	public void setSelection(IntIterator iterator) {
		fireSelectionChanged();
	}
	
	@Override
	public IntSet getSelection() {
		return ArrayUtil.EMPTY_INT_SET;
	}
	
	@Override
	public void clearSelection() {
		fireSelectionChanged();
	}
	
	@Override
	public void invertSelection() {
		fireSelectionChanged();
	}
	
	@Override
	public String toString() {
		return "DummySelectionModel(" + capacity + ")";
	}

}
