package com.pelrilor.cube.framework.filter;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.data.IntSet;

/**
 * A filter over no items that never changes, so it keeps no listeners.
 */
public class DummyFilterModel implements IFilterModel {
	
	/**
	 * One shared instance; it holds no state.
	 */
	public static final DummyFilterModel INSTANCE = new DummyFilterModel();

	public int getCapacity() {
		return 0;
	}

	public IntSet getActiveIndices() {
		return ArrayUtil.EMPTY_INT_SET;
	}

	/**
	 * Not kept, because this filter never fires.
	 */
	public void addFilterListener(IFilterListener listener) {
	}

	public void removeFilterListener(IFilterListener listener) {
	}

}
