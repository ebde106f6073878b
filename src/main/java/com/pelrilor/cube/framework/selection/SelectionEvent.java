package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.IntSet;

/**
 * A change of a selection. The event id holds the flags 0x01 (added) and 0x10 (removed); with only
 * one of them the data are the indices touched, with both (17) the data are the whole selection.
 */
public class SelectionEvent {

	private final int eventId;
	private final IntSet data;
	
	public SelectionEvent(int eventId, IntSet data) {
		this.eventId = eventId;
		// The set is stored as passed; what it holds depends on the flags in eventId.
		this.data = data;
	}
	
	public int getEventId() {
		return eventId;
	}
	
	public IntSet getData() {
		return data;
	}

}
