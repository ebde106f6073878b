/*
 * Combo box that can reserve a first slot for a NONE marker and a last slot for a NEW marker, with
 * the caller's items kept between them. The overridden addItem inserts before NEW, getSelectedItem
 * and setSelectedItem translate between the NONE slot and null, and an action listener makes the
 * box editable only while NEW is selected.
 */
package com.pelrilor.cube.license;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class OComboBox extends JComboBox {
    private boolean allowNew;
    private boolean allowNone;
    /**
     * Both markers are matched by identity, so a caller item whose text is also None or Enter New
     * is never treated as a marker.
     */
    public static final Object NONE=new MyObject("None"); 
    public static final Object NEW=new MyObject("Enter New");
    
    public OComboBox(Object[] objects){
        this(objects,false,false);
    }
    
    public OComboBox(Object[] objects, boolean allowNone, boolean allowNew){
        super();
        this.allowNone=allowNone;
        this.allowNew=allowNew;
        setUI(new myComboUI());
        // super.addItem skips the override, so the markers land at index 0 and at the end.
        // addItems then inserts before NEW: for example, items A and B with both flags give NONE,
        // A, B, NEW.
        if(allowNone)super.addItem(NONE);
        if(allowNew) super.addItem(NEW);
        addItems(objects);
        this.setBackground(Color.WHITE);
        this.addActionListener(new MyActionListener());
        // The listener is attached first so that this initial selection also sets the editable
        // state. With no items and neither flag the list is empty, and index 0 is rejected with an
        // IllegalArgumentException.
        this.setSelectedIndex(0);
    }
    
    private void addItems(Object[] objects){
        for (int i = 0; i < objects.length; i++) {
            addItem(objects[i]);
        }
    }
    
    public void addItem(Object obj){
        int idx = getItemCount();
        if(allowNew) idx--;
        super.insertItemAt(obj, idx);
    }
   
    public Object getSelectedItem(){
        return (allowNone && getSelectedIndex()==0)?null:super.getSelectedItem();
    }
    
    public void setSelectedItem(Object obj){
        obj = (allowNone && obj == null) ?NONE:obj;
        super.setSelectedItem(obj);
    }
    
    public class myComboUI extends BasicComboBoxUI {    
        protected ComboPopup createPopup() {        
            BasicComboPopup popup = new BasicComboPopup( comboBox ) {        
                protected JScrollPane createScroller() {
                    return new JScrollPane( list,
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                }        
            };        
            return popup;    
        }    
    }
    
    private class MyActionListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            if(OComboBox.this.getSelectedItem()==NEW){
                OComboBox.this.setEditable(true);
                // Selecting all of the marker text lets the first keystroke replace it.
                OComboBox.this.getEditor().selectAll();
            }
            else{
                OComboBox.this.setEditable(false);
            }
        }

    }
    
   private static class MyObject {
        String text;
        public MyObject(String text) {
            this.text = text;
        }

        public String toString() {
            return text;
        }
    }
   
}
