package com.pelrilor.cube.framework.algorithm;

/**
 * Progress of a running task. The execution state is 1 while the task runs, 0 once it has
 * finished and -1 after it has failed.
 */
public interface IProgressModel {

	/**
	 * Only 1 counts as running in DefaultProgressModel.isRunning().
	 */
	public void setExecutionState(int state);

	public void setMessage(String message);

}
