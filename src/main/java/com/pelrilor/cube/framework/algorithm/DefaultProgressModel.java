package com.pelrilor.cube.framework.algorithm;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress model that keeps the execution state, the message, the progress value (0 to 100) and
 * an abort request, and tells its listeners of each change.
 */
public class DefaultProgressModel implements IProgressModel {

	private List listeners = new ArrayList();
	private int executionState;
	private String message;
	private double progressValue;
	private boolean aborted;

	public void setExecutionState(int state) {
		executionState = state;
		fireProgressChanged();
	}

	public boolean isRunning() {
		// Only state 1 counts as running; 0 and -1 both mean the task has stopped.
		return executionState == 1;
	}

	public void setMessage(String message) {
		this.message = message;
		fireProgressChanged();
	}

	public String getMessage() {
		return message;
	}

	public double getProgressValue() {
		return progressValue;
	}

	/**
	 * Asks the running task to stop; the task ends itself and then sets the state.
	 */
	public void abortExecution() {
		aborted = true;
		fireProgressChanged();
	}

	public synchronized void addProgressModelListener(IProgressModelListener listener) {
		listeners.add(listener);
	}

	protected void fireProgressChanged() {
		Object[] copy;
		synchronized (this) {
			// Listeners are copied under the lock and called outside it, so one may add a listener
			// while being told.
			copy = listeners.toArray();
		}
		ProgressEvent event = new ProgressEvent(this);
		for (int i = 0; i < copy.length; i++)
			((IProgressModelListener) copy[i]).progressChanged(event);
	}

}
