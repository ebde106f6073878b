/*
 * Proxy settings form with a Use proxy checkbox plus host and port fields, and an Authenticate
 * checkbox plus user and password fields. Every checkbox action runs updateEnabled. That method
 * enables the host, the port and the Authenticate box only while Use proxy is ticked, and the
 * credential fields only when both boxes are ticked. The getters follow the same cascade by
 * returning null for any field whose boxes are not selected, so callers can tell an unused field
 * from an empty one.
 */
package com.pelrilor.cube.license;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ProxyPanel extends JPanel {

    private JCheckBox proxyCbox = new JCheckBox("Use proxy");
    private JCheckBox userCbox;
    
    private TextPanel proxyPanel = new TextPanel("proxy", 25);
    private TextPanel portPanel = new TextPanel("port",5);
    private TextPanel userPanel;
    private TextPanel passwordPanel;

    private static final Font defFont = new Font(null, Font.PLAIN, 12);
    private static final Font bldFont = new Font(null, Font.PLAIN, 12);
    
    public ProxyPanel() {
        userCbox = new JCheckBox("Authenticate");
        // Authenticate starts disabled. updateEnabled at the end of the constructor sets a
        // consistent state once all rows exist.
        userCbox.setEnabled(false);
        userPanel = new TextPanel("user",10);
        // The override is called from TextPanel's constructor through createJTextField, so the
        // password row gets a JPasswordField. It uses only its argument, since subclass fields are
        // not yet initialised at that point.
        passwordPanel = new TextPanel("password",10){
            protected JTextField newJTextField(int sz) {
                return new JPasswordField(sz);
            }
        };
        
        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                updateEnabled();
            }
        };
        proxyCbox.addActionListener(l);
        userCbox.addActionListener(l);
        
        // Six rows, one for each component added below, in that order.
        this.setLayout(new GridLayout(6,1));
        this.setBorder(BorderFactory.createTitledBorder("Proxy settings"));

        add(proxyCbox);
        add(proxyPanel);
        add(portPanel);
        
        add(userCbox);
        add(userPanel);
        add(passwordPanel);

        
        // initialize enables
        updateEnabled();
    }

    private void updateEnabled() {
        boolean proxySelected = proxyCbox.isSelected();
        boolean authSelected  = userCbox.isSelected();

        // cascade, with authentication being valid only when proxy is.
        proxyPanel.setEnabled(proxySelected);
        portPanel.setEnabled (proxySelected);
        userCbox.setEnabled(proxySelected);

        userPanel.setEnabled(proxySelected & authSelected);
        passwordPanel.setEnabled(proxySelected & authSelected);
    }


    public boolean proxyCboxIsSelected(){
        return proxyCbox.isSelected();
    }

    public boolean userCboxIsSelected(){
        return userCbox.isSelected();
    }

    public boolean userCboxIsEnabled(){
        return userCbox.isEnabled();
    }

    public String getProxy(){
        String ret = null;
        if(proxyCbox.isSelected()){
            ret = proxyPanel.getText();
            if(!ret.startsWith("http://"))ret = "http://"+ret;
        }
        return ret;
    }    

    public String getPort(){
        String ret = null;
        if(proxyCbox.isSelected()){
            ret = portPanel.getText();
        }
        return ret;
    }

    public String getUser(){
        String ret = null;
        // userCbox is enabled only while Use proxy is ticked, so credentials are returned only
        // when the full cascade is selected.
        if(proxyCbox.isSelected() && userCbox.isEnabled() && userCbox.isSelected()){
            ret = userPanel.getText();
        }
        return ret;
    }

    public String getPassword(){
        String ret = null;
        if(proxyCbox.isSelected() && userCbox.isEnabled() && userCbox.isSelected()){
            ret = passwordPanel.getText();
        }
        return ret;
    }

    /**
     * Only the Use proxy checkbox follows this call. The dependent fields keep their state until
     * the next checkbox action runs updateEnabled.
     */
    public void setEnabled(boolean isEnabled) {
        proxyCbox.setEnabled(isEnabled);
    }


    private static class TextPanel extends JPanel {

        private JLabel jlabel;
        private JTextField jtext;

        public TextPanel(String label, int sz) {
            super(new FlowLayout(FlowLayout.LEFT));
            jlabel = createJLabel(label);
            jtext  = createJTextField(sz);
            add(jlabel);
            add(jtext);
        }

        private JLabel createJLabel(String str) {
            JLabel ret = new JLabel(str, SwingConstants.RIGHT);
            // A fixed 70 by 30 label size keeps the text fields of all rows aligned.
            ret.setPreferredSize(new Dimension(70,30));
            ret.setFont(defFont);
            return ret;
        }

        private JTextField createJTextField(int sz) {
            return newJTextField(sz);
        }
        protected JTextField newJTextField(int sz) {
            return new JTextField(sz);
        }

        public void setText(String txt) {
            jtext.setText(txt);
        }
        public String getText() {
            return jtext.getText();
        }
        public void setEnabled(boolean b) {
            jtext.setEnabled(b);
            jlabel.setEnabled(b);
        }

    }
}
