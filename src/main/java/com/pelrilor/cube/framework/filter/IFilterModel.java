package com.pelrilor.cube.framework.filter;

import com.pelrilor.cube.framework.data.IntSet;

/**
 * A filter over capacity items; the active indices are the items that pass it.
 */
public interface IFilterModel {

	public int getCapacity();
	
	/**
	 * FilterMappedSelectionModel requires every active index to be below getCapacity().
	 */
	public IntSet getActiveIndices();
	
	public void addFilterListener(IFilterListener listener);
	
	public void removeFilterListener(IFilterListener listener);
	
}
