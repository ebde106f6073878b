package com.pelrilor.cube.license;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * represents a component that can be rendered in GUI
 */
public interface IComponent {
	
	/**
	 * returns the id of the component 
	 * 
	 * @return id of the component
	 */
	public String getId();
	
	/**
	 * Returns the description label
	 * 
	 * @return description
	 */
	public String getDescription();
	
	/**
	 * Returns the swing component associated with the component
	 * 
	 * @return associated swing component
	 */
	public JComponent getComponent();
	
	/**
	 * returns the value held by the component 
	 * 
	 * @return value held, type depends on the kind of IComponent
	 */
	public Object getValue();
	
	/**
	 * set the value for the component 
	 * 
	 * @param value the value to be set by the component
	 */
	public void setValue( Object value );
	
	/**
	 * sets the parameters to configure the component
	 * 
	 * @param parameters parameters to configure the component
	 */
	public void setParameters(Map parameters);
	
	/**
	 * returns parametes used to configure the component
	 * 
	 * @return parameters used to configure the component
	 */
	public Map getParameters();
	
	/**
	 * sets the enabled state for the component 
	 * 
	 * @param enabled whether to enable the component
	 */
	public void setEnabled(boolean enabled);
	
	/**
	 * returns whether the component is enabled
	 * 
	 * @return whether the component is enabled
	 */
	public boolean isEnabled();
	
	/**
	 * adds a change listener for the component
	 * 
	 * @param listener the listener for state change in the component
	 */
	public void addChangeListener(ChangeListener listener);
	
	/**
	 * removes a change listener
	 * 
	 * @param listener the listener to be removed
	 */
	public void removeChangeListener(ChangeListener listener);
	
}
