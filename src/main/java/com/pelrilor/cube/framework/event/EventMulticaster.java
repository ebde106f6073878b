package com.pelrilor.cube.framework.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of listeners and hands each fired event to every one of them, in the order they
 * were added, through the dispatcher, which knows the listener type.
 */
public class EventMulticaster {
	
	public interface IEventDispatcher {
		
		/**
		 * Casts the listener to its real type and calls its method.
		 */
		public void dispatchEvent(Object listener, Object event);
		
	}
	
	private final IEventDispatcher dispatcher;
	/**
	 * A listener added twice is told twice. remove() drops one entry per call.
	 */
	private final List listeners = new ArrayList();
	
	public EventMulticaster(IEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	public void addListener(Object listener) {
		listeners.add(listener);
	}
	
	public void removeListener(Object listener) {
		listeners.remove(listener);
	}
	
	public int getListenerCount() {
		return listeners.size();
	}
	
	/**
	 * Walks a copy of the list, so a listener may add or remove listeners while it is told.
	 */
	public void fireEvent(Object event) {
		Object[] current = listeners.toArray();
		for(int i = 0; i < current.length; i++) {
			// An exception from a listener ends the loop, so later listeners miss this event.
			dispatcher.dispatchEvent(current[i], event);
		}
	}
	
}
