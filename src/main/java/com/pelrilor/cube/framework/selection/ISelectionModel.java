/*
 * Contract for a selection of integer indices within a capacity. It offers single and bulk
 * changes, listener registration, and an adjusting mode that holds back events.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.IntIterator;
import com.pelrilor.cube.framework.data.IntSet;

public interface ISelectionModel {

	public int getCapacity();
	
	public void addSelectionIndex(int index);
	
	public void addSelectionIndices(IntIterator iterator);
	
	public void removeSelectionIndex(int index);
	
	public void removeSelectionIndices(IntIterator iterator);
	
	public void toggleSelectionIndex(int index);
	
	public void toggleSelectionIndices(IntIterator iterator);
	
	public void setSelection(IntIterator iterator);
	
	/**
	 * Implementations here differ: some return their live stored set, others build a new set on
	 * each call.
	 */
	public IntSet getSelection();
	
	public void clearSelection();
	
	public void invertSelection();
	
	public void addSelectionListener(ISelectionListener listener);
	
	public void removeSelectionListener(ISelectionListener listener);
	
	public void cleanup();
	
	/**
	 * Used to do multiple consecutive up calls to the model
	 * where event firing must be suppressed.
	 */
	public void setAdjusting(boolean isAdjusting);
	
	public boolean isAdjusting();
	
}
