/*
 * A list whose model elements are JCheckBox objects, drawn directly as the cells. A mouse press
 * toggles the box under it. getSelectedObjects returns the texts of the checked boxes, not JList's
 * selected items.
 */
package com.pelrilor.cube.license;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class CheckBoxList extends JList {
	public CheckBoxList(ListModel model) {
		super(model);
		setCellRenderer(new CellRenderer());
		
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// locationToIndex returns -1 only for an empty model. A press below the last row
				// maps to the nearest index, which then toggles too.
				int index = locationToIndex(e.getPoint());
				if(index == -1)
					return;
				JCheckBox cb = (JCheckBox)getModel().getElementAt(index);
				cb.setSelected(!cb.isSelected());
				repaint();
			}			
		});
		
	}
	
	
	/**
	 * Renders each list element, which is a check box, with the list's enabled state.
	 */
	protected class CellRenderer implements ListCellRenderer
	{

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) 
		{
			JCheckBox cb = (JCheckBox)value;
			// Each box takes the list's enabled state. Row selection and focus are ignored, so
			// only the check mark shows state.
			cb.setEnabled(isEnabled());
			return cb;
		}
	
	}


	public Object[] getSelectedObjects() {
    	
    	ListModel model = getModel();
    	List texts = new ArrayList();
    	int size =model.getSize();
    	for(int i=0; i<size;i++)
    	{
    		JCheckBox cb = (JCheckBox)model.getElementAt(i);
    			
    		if(cb.isSelected())
    			texts.add(cb.getText());
    	}
    	return texts.toArray();
    }

}
