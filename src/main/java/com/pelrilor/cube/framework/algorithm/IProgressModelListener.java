package com.pelrilor.cube.framework.algorithm;

/**
 * Told of every change of a progress model.
 */
public interface IProgressModelListener {

	/**
	 * Called on the thread that changed the model, before the setter returns.
	 */
	public void progressChanged(ProgressEvent event);

}
