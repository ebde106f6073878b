/*
 * Callback that receives each SelectionEvent a selection model sends.
 */
package com.pelrilor.cube.framework.selection;

public interface ISelectionListener {

	public void selectionChanged(SelectionEvent event);
	
}
