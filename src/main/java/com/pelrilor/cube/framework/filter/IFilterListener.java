/*
 * Receives each FilterEvent that a filter model sends to its registered listeners.
 */
package com.pelrilor.cube.framework.filter;

public interface IFilterListener {

	public void filterChanged(FilterEvent event);
	
}
