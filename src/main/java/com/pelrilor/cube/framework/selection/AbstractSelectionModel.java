/*
 * Shared base for selection models: it keeps the capacity, the adjusting flag and a listener list,
 * and sends selection events through an event multicaster. While adjusting is true, both fire
 * methods return without sending. Leaving adjusting calls fireSelectionChanged again, so a batch
 * of changes ends in one event. Subclasses supply the selection storage and the add, remove and
 * query methods.
 */
package com.pelrilor.cube.framework.selection;

import com.pelrilor.cube.framework.data.IntIterator;
import com.pelrilor.cube.framework.data.IntSet;
import com.pelrilor.cube.framework.event.EventMulticaster;

public abstract class AbstractSelectionModel implements ISelectionModel {
	
	/**
	 * The dispatcher casts each listener and each event, so only ISelectionListener instances and
	 * SelectionEvent objects may pass through this multicaster.
	 */
	private EventMulticaster eventMulticaster = new EventMulticaster(new SelectionEventDispatcher());

	protected boolean adjusting;
	protected int capacity;
	
	public AbstractSelectionModel() {
		this(0);
	}
	
	public AbstractSelectionModel(int capacity) {
		this.capacity = capacity;
	}
	
	public int getCapacity() {
		return capacity;
	}
	
	@Override
	public void addSelectionListener(ISelectionListener listener) {
		eventMulticaster.addListener(listener);
	}
	
	public boolean hasListeners() {
		return eventMulticaster.getListenerCount() > 0;
	}
	
	@Override
	public void removeSelectionListener(ISelectionListener listener) {
		eventMulticaster.removeListener(listener);
	}
	
	@Override
	public void cleanup() {
	}
	
	@Override
	public void setAdjusting(boolean isAdjusting) {
		// This also fires when entering adjusting, but that call is dropped by the adjusting
		// check; only leaving a batch reaches listeners.
		adjusting = isAdjusting;
		fireSelectionChanged();
	}
	
	@Override
	public void toggleSelectionIndex(int index) {		
		if(getSelection().contains(index)) {
			removeSelectionIndex(index);
		} else {
			addSelectionIndex(index);
		}
	}
	
	@Override
	public void toggleSelectionIndices(IntIterator iterator) {
		// The previous flag is restored rather than cleared, so a toggle inside an outer batch
		// does not end that batch early.
		boolean oldAdjusting = isAdjusting();
		setAdjusting(true);
		
		IntSet currentSelection = getSelection();
		while(iterator.hasNext()) {
			int index = iterator.next();
			if(currentSelection.contains(index)) {
				removeSelectionIndex(index);
			} else {
				addSelectionIndex(index);
			}
		}
		
		setAdjusting(oldAdjusting);
	}
	
	@Override
	public boolean isAdjusting() {
		return adjusting;
	}
		
	protected void fireSelectionChanged() {
		if(adjusting) return;
		
		IntSet selection = getSelection();
		SelectionEvent event = new SelectionEvent(17, selection);
		fireSelectionEvent(event);
	}
	
	protected void fireSelectionEvent(SelectionEvent event) {
		if(adjusting) return;
		eventMulticaster.fireEvent(event);		
	}
	
	private static class SelectionEventDispatcher implements EventMulticaster.IEventDispatcher {
		
		@Override
		public void dispatchEvent(Object listener, Object event) {
			((ISelectionListener)listener).selectionChanged((SelectionEvent)event);
		}		
	}

}
