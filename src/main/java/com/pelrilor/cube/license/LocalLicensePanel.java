/*
 * Order ID entry with proxy settings below it. The order ID field is backed by MaxCharDocument,
 * which truncates insertions so the text never exceeds 14 characters. ProxyPanel's Use proxy and
 * Authenticate check boxes enable or disable the proxy, port, user and password rows. Its getters
 * return null for rows that are switched off. The outer public getters delegate to these parts so
 * that OrderIDDialog can validate and collect the values.
 */
package com.pelrilor.cube.license;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Local license panel
 *
 */
public class LocalLicensePanel extends JPanel
{


	private JTextField orderIDField;
	private MaxCharDocument doc;
	private JPanel orderIDPanel;

	private static final Font defFont = new Font(null, Font.PLAIN, 12);
	private static final Font bldFont = new Font(null, Font.PLAIN, 12);

	/**
	 * document class which accepts maximum number of characters
	 *
	 */
	@SuppressWarnings("serial")
	public class MaxCharDocument extends PlainDocument{

		/**
		 * A value of -1 means no limit, and insertString then passes the text through unchanged.
		 */
		private int maxChars = -1;

		public MaxCharDocument(int maxChars)
		{
			this.maxChars = maxChars;
		}

		public int getMaxChars() {
			return maxChars;
		}

		public void insertString(int offs, String str, AttributeSet attr)throws BadLocationException
		{
			// null insertions are ignored.
			if( str == null)
				return;
			if( getMaxChars() == -1)
			{
				super.insertString(offs, str, attr);
				return;
			}
			int len = getLength();

			String insertingString = str;

			// Cuts the inserted text to the room left. With a limit of 14 and 12 characters
			// present, inserting "ABCD" gives replacement 1, so "AB" is inserted and the length
			// reaches 14. With 14 present, replacement is -1 and nothing is inserted. When an
			// insert ends exactly at the limit, the substring is the whole string.
			if( (len + str.length()) >= getMaxChars())
			{
				int  replacement = getMaxChars() - len - 1 ;

				if( replacement == -1)
					return;
				else
					insertingString = str.substring(0, replacement + 1) ;
			}
			super.insertString(offs, insertingString,attr);
		}
	}

	/**
	 * constructor
	 */
	LocalLicensePanel(String description){

		JLabel orderLabel = new JLabel("Enter your OrderID :");
		orderLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		orderLabel.setFont(defFont);

		// The 14-character cap matches the exact order ID length that OrderIDDialog.onOk requires.
		doc = new MaxCharDocument(14);
		orderIDField = new JTextField(doc,null,14);
		JPanel orderTextPanel = new JPanel();
		orderTextPanel.add(orderIDField);

		JLabel exampleLabel = new JLabel("Example: ABC1-2345-6789");
		exampleLabel.setFont(defFont);
		JPanel examplePanel = new JPanel();
		examplePanel.add(exampleLabel);

		JPanel orderLabelPanel = new JPanel(new BorderLayout());
		orderLabelPanel.add(orderLabel,BorderLayout.NORTH);
		orderLabelPanel.add(orderTextPanel,BorderLayout.CENTER);
		orderLabelPanel.add(examplePanel,BorderLayout.SOUTH);

		// The caller's description appears as read-only text above the order ID entry, painted in
		// the panel's background colour.
		JTextArea  longMessage = new JTextArea(description);
		longMessage.setEditable(false);
		longMessage.setBackground( orderLabelPanel.getBackground());
		longMessage.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 5));
		longMessage.setFont(defFont);

		JPanel shortMessagePanel = new JPanel(new GridLayout());
		shortMessagePanel.add(longMessage);

		orderIDPanel = new JPanel(new BorderLayout());
		orderIDPanel.add(orderLabelPanel,BorderLayout.CENTER);
		orderIDPanel.add(shortMessagePanel,BorderLayout.NORTH);

		orderIDPanel.setBorder(BorderFactory.createTitledBorder("Order ID"));

		proxyPanel = new ProxyPanel();

		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		add(orderIDPanel);
		add(proxyPanel);

	}

	public String getOrderID(){

		// Returns null when the field has been disabled through setLocalLicensePanelEnabled.
		return orderIDField.isEnabled()? orderIDField.getText() : null ;
	}

	public MaxCharDocument getDoc() {
		return doc;
	}

	public void setLocalLicensePanelEnabled(boolean bool){
		orderIDField.setEnabled(bool);
	}

	public boolean isPanelEnabled(){
		return orderIDField.isEnabled();
	}

	public String getProxy(){
		return proxyPanel.getProxy();
	}

	public String getPort(){
		return proxyPanel.getPort();
	}

	public String getUser(){
		return proxyPanel.getUser();
	}

	public String getPassword(){
		return proxyPanel.getPassword();
	}

	public boolean isProxySelected(){
		return proxyPanel.proxyCboxIsSelected();
	}

	public boolean isProxyUserSelected(){
		return proxyPanel.userCboxIsSelected();
	}

	/**
	 * Assigned in the constructor; every proxy getter and check-box query delegates to it.
	 */
	private ProxyPanel proxyPanel;

	private class ProxyPanel extends JPanel
	{
		private JCheckBox proxyCbox;
		private JCheckBox userCbox;
		private TextPanel proxyPanel;
		private TextPanel portPanel;
		private TextPanel userPanel;
		private TextPanel passwordPanel;

		private final Font defFont = new Font(null, Font.PLAIN, 12);
		private final Font bldFont = new Font(null, Font.PLAIN, 12);

		public ProxyPanel()
		{
			proxyCbox = new JCheckBox("Use proxy");
			proxyPanel = new TextPanel("proxy",25);
			portPanel = new TextPanel("port",5);
			userCbox = new JCheckBox("Authenticate");
			// Authenticate starts disabled; updateEnabled enables it only while Use proxy is
			// ticked.
			userCbox.setEnabled(false);
			userPanel = new TextPanel("user",10);

			// Overrides the field factory so that the password row masks its input with a
			// JPasswordField.
			passwordPanel = new TextPanel("password",10)
			{
				protected JTextField newJTextField(int n)
				{
					return new JPasswordField(n);
				}
			};

			ActionListener listener = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Both check boxes share this listener, so any tick or untick re-applies the
					// enable rules.
					updateEnabled();
				}
			};

			proxyCbox.addActionListener(listener);
			userCbox.addActionListener(listener);

			setLayout(new GridLayout(6,1));
			setBorder(BorderFactory.createTitledBorder("Proxy settings"));
			add(proxyCbox);
			add(proxyPanel);
			add(portPanel);
			add(userCbox);
			add(userPanel);
			add(passwordPanel);

			// Sets the initial state: with nothing ticked, all four text rows and Authenticate are
			// disabled.
			updateEnabled();
		}

		private void updateEnabled()
		{
			boolean proxySelected = proxyCbox.isSelected();
			boolean authSelected = userCbox.isSelected();

			proxyPanel.setEnabled(proxySelected);
			portPanel.setEnabled(proxySelected);
			userCbox.setEnabled(proxySelected);
			// The user and password rows need both boxes ticked. Unticking Use proxy disables
			// Authenticate but leaves its tick in place.
			userPanel.setEnabled(proxySelected&authSelected);
			passwordPanel.setEnabled(proxySelected&authSelected);


		}

		public boolean proxyCboxIsSelected()
		{
			return proxyCbox.isSelected();
		}

		public boolean userCboxIsSelected()
		{
			return userCbox.isSelected();
		}
		public boolean userCboxIsEnabled()
		{
			return userCbox.isEnabled();
		}


		public String getProxy(){
			if( proxyCbox.isSelected() ){
				String proxyText = proxyPanel.getText();
				if(!proxyText.startsWith("http://"))
					proxyText = "http://" + proxyText;
				return proxyText;
			}

			return null;
		}

		public String getPort()
		{
			return proxyCbox.isSelected() ? portPanel.getText() : null ;
		}

		public String getUser()
		{
			// After updateEnabled, userCbox.isEnabled() follows Use proxy, so user and password
			// are returned only when both boxes are ticked.
			return (proxyCbox.isSelected()&& userCbox.isEnabled() && userCbox.isSelected()) ? userPanel.getText() : null ;
		}

		public String getPassword()
		{
			return (proxyCbox.isSelected()&& userCbox.isEnabled() &&userCbox.isSelected()) ?  passwordPanel.getText() : null ;
		}

		private class TextPanel extends JPanel
		{
			private JLabel jlabel;
			private JTextField jtext;

			public TextPanel(String key , int nChars)
			{
				super(new FlowLayout(FlowLayout.LEFT));
				jlabel = createJLabel(key);
				jtext = createJTextField(nChars);

				add(jlabel);
				add(jtext);
			}

			private JLabel createJLabel(String key)
			{
				JLabel label = new JLabel(key, SwingConstants.RIGHT);
				label.setPreferredSize(new Dimension(70,30));
				label.setFont(defFont);
				return label;
			}
			private JTextField createJTextField(int n)
			{
				// Runs during construction, so a subclass override such as the password row's
				// takes effect before the field is added.
				return newJTextField(n);

			}

			protected JTextField newJTextField(int n)
			{
				return new JTextField(n);
			}

			public void setText(String text){
				jtext.setText(text);
			}

			public String getText()
			{
				// For the password row this reads the JPasswordField through JTextField.getText
				// and returns the typed characters as a String.
				return jtext.getText();
			}

			/**
			 * Enables or disables the label and the field rather than the panel itself; this is
			 * what greys out a row in updateEnabled.
			 */
			public void setEnabled(boolean b)
			{
				jtext.setEnabled(b);
				jlabel.setEnabled(b);
			}
		}
	}
}
