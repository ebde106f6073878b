/*
 * Base for GUI components that are configured by a parameter map. setParameters stores the map and
 * then builds the Swing component through the subclass's createComponent, so getComponent,
 * setEnabled and isEnabled depend on it having run first. Changes heard from other components, or
 * fired by subclasses, are re-sent to registered ChangeListeners through an EventMulticaster.
 */
package com.pelrilor.cube.license;

import com.pelrilor.cube.framework.event.EventMulticaster;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Abstract class to get/set the parameters and attributes of a component and handle changes in its state
 *
 */
public abstract class AbstractComponent implements IComponent, ChangeListener {
	
	/**
	 * Listeners added here must be ChangeListeners and events must be ChangeEvents, because the
	 * shared dispatcher casts both.
	 */
	protected EventMulticaster eventMulticaster = new EventMulticaster( ChangeEventDispatcher.INSTANCE );
	protected JComponent component;
	/**
	 * Raw map keyed by parameter name. It stays null until setParameters, and every getter except
	 * hasParameter assumes it is set.
	 */
	protected Map parameters;
	
	/**
	 * Creates an abstract component. this implementation requires setParameters method to be called 
	 * manually to configure the component.
	 */
	public AbstractComponent() {
	}

	/**
	 * Creates an abstract component. The given id is not used; this implementation requires setParameters
	 * method to be called manually to configure the component.
	 * 
	 * @param id id of the component (ignored)
	 */
	public AbstractComponent(String id) {
	
	}

	public String getId() {
		return getStringParameter("id");
	}

	public String getDescription() {
		return getStringParameter("description");
	}

	/**
	 * Runs on each setParameters call with the map already stored, so a second call replaces the
	 * component.
	 */
	protected abstract JComponent createComponent();

	public JComponent getComponent() {
		return component;
	}
	
	public void setEnabled(boolean enabled) {
		setEnabled(component, enabled);
	}
	
	/**
	 * Recurses depth-first, so every nested child of a container gets the same enabled flag.
	 */
	protected void setEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			Container container = (Container) component;
			int numComponents = container.getComponentCount();
			for (int i = 0; i < numComponents; i++)
				setEnabled(container.getComponent(i), enabled);
		}
	}
	
	public boolean isEnabled() {
		return component.isEnabled();
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
		initialize();
	}
	
	protected void initialize() {
		component = createComponent();
	}

	public Map getParameters() {
		return parameters;
	}

	protected boolean hasParameter(String parameter) {
		return (parameters != null) && parameters.containsKey(parameter);
	}
	
	protected Object getParameter(String parameter) {
		return parameters.get(parameter);
	}

	protected String getStringParameter(String parameter) {
		return (String) getParameter(parameter);
	}
	
	/**
	 * Unboxes directly, so a missing key or a non-Boolean value throws instead of yielding false.
	 */
	protected boolean getBooleanParameter(String parameter) {
		return ((Boolean) getParameter(parameter)).booleanValue();
	}
	
	/**
	 * For example, with no map or no key, getBooleanParameter("x", true) returns true without
	 * reading the map.
	 */
	protected boolean getBooleanParameter(String parameter, boolean defaultValue) {
		if (!hasParameter(parameter))
			return defaultValue;
		else
			return getBooleanParameter(parameter);
	}
	
	public void addChangeListener(ChangeListener listener) {
		eventMulticaster.addListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		eventMulticaster.removeListener(listener);
	}
	
	protected void fireStateChanged() {
		fireStateChanged(getId());
	}
	
	protected void fireStateChanged(String source) {
		fireStateChanged(new ChangeEvent(source));
	}
	
	/**
	 * When claimEventOwnership is true, the incoming source is replaced by this component's id, so
	 * listeners see this component as the origin.
	 */
	protected void fireStateChanged(ChangeEvent event) {
		if (hasParameter("claimEventOwnership") && getBooleanParameter("claimEventOwnership"))
			event = new ChangeEvent(getId());
		eventMulticaster.fireEvent(event);
	}
	
	/**
	 * Drops the received event and re-fires a new one with this component's id as source.
	 */
	public void stateChanged(ChangeEvent event) {
		fireStateChanged();
	}

	public static class ChangeEventDispatcher implements EventMulticaster.IEventDispatcher {
		
		public static final ChangeEventDispatcher INSTANCE = new ChangeEventDispatcher();
		
		public void dispatchEvent(Object listener, Object event) {
			((ChangeListener) listener).stateChanged((ChangeEvent) event);
		}

	}
	

	
}
