/*
 * Lets each outer index stand for a bin of underlying indices taken from a DefaultBintArray.
 * Selecting or deselecting an outer index records it in a local bit set and applies the change to
 * every index of its bin in the wrapped model. getSelection is built from that bit set alone, and
 * selectionChanged ignores incoming events.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.DefaultBintArray;
import com.pelrilor.cube.framework.data.DefaultIntArray;
import com.pelrilor.cube.framework.data.IntIterator;
import com.pelrilor.cube.framework.data.IntSet;

import java.util.BitSet;

public class OneToManyMappedSelectionModel extends TransformedSelectionModel {
	
	public static final String FORMAT_ID = "cube.framework.selection.OneToManyMappedSelectionModel"; 
	
	private DefaultBintArray indicesMap;
	/**
	 * Sized to the bin count, and reset to empty whenever a new map is set.
	 */
	private BitSet selectedIndices;
	
	private OneToManyMappedSelectionModel() {		
	}
	
	public OneToManyMappedSelectionModel(ISelectionModel selectionModel, DefaultBintArray indicesMap) {
		// While indicesMap is still null this sets the model without firing; setIndicesMap then
		// fires once the map and capacity are ready.
		setSelectionModel(selectionModel);
		setIndicesMap(indicesMap);		
	}
	
	@Override
	public void setSelectionModel(ISelectionModel selectionModel) {
		this.selectionModel = selectionModel;
		if(indicesMap != null) {
			fireSelectionChanged();
		}
	}
		
	public void setIndicesMap(DefaultBintArray indicesMap) {
		this.indicesMap = indicesMap;
		this.capacity = indicesMap.getBinCount();
		this.selectedIndices = new BitSet(this.capacity);
		if(selectionModel != null) {
			fireSelectionChanged();
		}
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	public DefaultBintArray getIndicesMap() {
		return indicesMap;
	}

	public void addSelectionIndex(int index) {		
		selectedIndices.set(index, true);		
		IntIterator bin = indicesMap.getBin(index).iterator();
		while(bin.hasNext()) {
			selectionModel.addSelectionIndex(bin.next());
		}
		fireSelectionChanged();
	}

	public void removeSelectionIndex(int index) {
		selectedIndices.set(index, false);
		IntIterator bin = indicesMap.getBin(index).iterator();
		while(bin.hasNext()) {
			selectionModel.removeSelectionIndex(bin.next());
		}
		fireSelectionChanged();
	}
	
	public IntSet getSelection() {
		DefaultIntArray selection = new DefaultIntArray();
		// For example, capacity 4 with bits 0 and 2 set gives the set {0, 2}.
		for(int i = 0; i < capacity; i++) {
			if(selectedIndices.get(i)) {
				selection.add(i);
			}
		}
		return ArrayUtil.createIntSet(selection);
	}

	public void selectionChanged(SelectionEvent event) {
	}

	@Override
	public void invertSelection() {
		boolean oldAdjusting = isAdjusting();
		// Each bin is flipped with events suppressed; leaving the batch fires once after the loop.
		setAdjusting(true);
		for(int i = 0; i < capacity; i++) {
			if(selectedIndices.get(i)) {
				removeSelectionIndex(i);
			} else {
				addSelectionIndex(i);
			}
		}
		setAdjusting(oldAdjusting);
	}
	
	@Override
	public void clearSelection() {
		// Asks the wrapped model to clear its entire selection, not only the indices that appear
		// in bins.
		selectionModel.clearSelection();
		selectedIndices.clear();
		fireSelectionChanged();
	}
	
	@Override
	public String toString() {
		return "OneToManyMappedSelectionModel(" + selectionModel + ", " + indicesMap + ")";
	}

}
