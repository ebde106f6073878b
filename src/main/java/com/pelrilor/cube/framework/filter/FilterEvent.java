package com.pelrilor.cube.framework.filter;

import com.pelrilor.cube.framework.data.IntSet;

/**
 * A change of a filter; type 3 means the active indices changed, and then indices holds the new
 * ones.
 */
public class FilterEvent {

	private final int type;
	private final IntSet indices;
	
	/**
	 * The set is stored as given, so the sender must not change it afterwards.
	 */
	public FilterEvent(int type, IntSet indices) {
		this.type = type;
		this.indices = indices;
	}
	
	public int getType() {
		return type;
	}
	
	public IntSet getIndices() {
		return indices;
	}
	
}
