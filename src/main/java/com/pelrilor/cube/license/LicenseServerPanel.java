/*
 * Collects a license server address in a text field above two example lines. getValue returns the
 * address in port@server form, adding a leading "@" when no port is given.
 */
package com.pelrilor.cube.license;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Get the license server address
 *
 */
public class LicenseServerPanel extends JPanel {

	private JTextField serverField;
	private JLabel serverLabel;

	private static final Font defFont = new Font(null, Font.PLAIN, 12);

	LicenseServerPanel(){

		JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The field is 20 columns wide; OrderIDDialog.onOk only checks that it is non-empty.
		serverField = new JTextField(20);

		serverField.setEnabled(true);
		serverLabel = new JLabel( "License server address ", SwingConstants.LEFT);
		serverLabel.setPreferredSize(new Dimension( 150,30));
		serverLabel.setEnabled(true);
		serverPanel.add(serverLabel);
		serverPanel.add(serverField);

		JPanel examplePanel = new JPanel();
		examplePanel.setLayout( new BoxLayout(examplePanel, BoxLayout.Y_AXIS));
		String indent = "        ";

		JLabel addressExample = new JLabel(indent + "Example:  10.0.0.1  or  abc.def.com ");
		addressExample.setFont(defFont);
		JLabel  portExample = new JLabel(indent+"Please enter port@servername for specific port. E.g. 27005@10.0.0.1");
		portExample.setFont(defFont);
		examplePanel.add(addressExample);
		examplePanel.add(portExample);
		JPanel addressPanel = new JPanel( new GridLayout(2,1));
		addressPanel.add(serverPanel);
		addressPanel.add(examplePanel);

		setLayout(new GridLayout(6,1));
		setBorder(BorderFactory.createTitledBorder("License Server Settings"));
		add(serverPanel);
		add(addressPanel);

	}

	public String getValue(){
		Object value = getLicenseServer();
		if( value != null ){
			String v = getLicenseServer();
			return v.contains( "@")? v: "@" + v;
		}
		return null;
	}

	public String getLicenseServer(){
		return serverField.getText();
	}
}
