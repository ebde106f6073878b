package com.pelrilor.cube.framework.algorithm;

import java.util.EventObject;

/**
 * Event fired by a progress model when its state, message or abort request changes.
 */
public class ProgressEvent extends EventObject {

	/**
	 * Carries only the source; listeners read the new values from it.
	 */
	public ProgressEvent(IProgressModel source) {
		super(source);
	}

}
