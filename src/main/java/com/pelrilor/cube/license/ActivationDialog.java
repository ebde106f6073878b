package com.pelrilor.cube.license;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Activation Dialog for a product.
 * 
 */
public final class ActivationDialog {
	
	/**
	 * OrderID Dialog object.
	 */
	private OrderIDDialog orderIDDialog;
	
	/**
	 * productName to be launched.
	 */
	private String productName;
	
	/**
	 * Title of the dialog.
	 */
	private static final String orderIDDialogTitle = " License Activation";
	
	/**
	 * descriptionlabel to be displayed.
	 */
	String description;
	
	/**
	 * Default Font for labels.
	 */
	private static final Font defFont = new Font(null,Font.PLAIN,12);
	
	/**
	 * Font for the header.
	 */
	private static final Font bldFont = new Font(null,Font.PLAIN,12);

	/**
	 * Whether the license server panel is displayed.
	 */
	private boolean showServer;
	
	/**
	 * constructor.
	 * @param productName product name to be launched.
	 * @param description description of the dialog.
	 */
    public ActivationDialog(String productName, String description) {
    	this(productName, description, true);
    }
    
    /**
	 * constructor.
	 * @param productName product name to be launched.
	 * @param description description of the dialog.
	 * @param showServer should the server panel be displayed??
	 */
    public ActivationDialog(String productName, String description, boolean showServer) {
    	
    	// Set before the frame and dialog are created, because the setting only affects frames
    	// created after it.
    	JFrame.setDefaultLookAndFeelDecorated(true);
    	
    	this.productName = productName;
    	this.description = description;
    	this.showServer = showServer;
    	
    	//create a frame..
    	JFrame frame = getParentFrame();
        
        //show the dialog
        orderIDDialog = new OrderIDDialog(frame);
        // The dialog is modal, so show() blocks until OK disposes it. Cancel, Escape and the close
        // box all exit the JVM, so the constructor returns only after onOk has accepted the input.
        orderIDDialog.show();
        //now dispose the frame
        frame.dispose();
    }
    
    /**
     * Get the values in a map format
     */
    public Map getValue() {
    	// Read only after the constructor returns, when the dialog is already disposed but its
    	// fields still hold the entered values.
    	return orderIDDialog.getValue();
    }
    
    /**
     * Get a parent frame for the launcher so that we get the launcher icon in the status bar...
     * 
     * @return a newly created frame
     */
    private JFrame getParentFrame(){
    	// The frame is undecorated, but it is still shown so the modal dialog has a parent with a
    	// taskbar entry and icon.
    	JFrame frame = new JFrame(productName + orderIDDialogTitle);
    	frame.setLocationRelativeTo(null);
    	frame.setUndecorated(true);

    	String bindir = System.getProperty("bindir");
		String iconFile =  System.getProperty("iconFile");
		// If bindir or iconFile is not set, the text "null" becomes part of the path.
		String iconpath = bindir +File.separator+iconFile;
		Image iconImage = Toolkit.getDefaultToolkit().createImage(iconpath);
		if(iconImage != null)
			frame.setIconImage(iconImage);
		
		frame.pack();
		frame.show();
    	return frame;
    }
    
    /**
     * Dialog asking for the order ID, the proxy settings and the license server.
     */
    private final class OrderIDDialog extends JDialog {
    	
    	/**
    	 * ok and cancel buttons
    	 */
        private JButton okBttn;
        private JButton cancelBttn;
        
        /**
         * Actions for these buttons
         */
        private Action okAction;
        private Action cancelAction;
        
        /**
         * Order ID Text Field.
         */
		private JTextField orderIDField;
		
		/**
		 * Document for the OrderID field
		 */
		private MaxCharDocument doc;
		
		/**
		 * These properties are for the orderID dialog.
		 */
		private JPanel orderIDPanel;

		/** proxy panel */
		private ProxyPanel proxyPanel ;
		
		/** server panel */
		private LicenseServerPanel licenseServerPanel;

		/**
		 * Method to disable OrderID Dialog. 
		 * For disabling OrderID we disable the orderIDField
		 */
        public void setEnabled(boolean enable)
		{
        	// This overrides the dialog-wide setEnabled. Only the order ID field is switched, and
        	// the rest of the dialog stays usable.
        	orderIDField.setEnabled(enable);
		}
		
		/**
		 * Method to test OrderID Dialog is enabled
		 */
        public boolean isOrderIDDialogEnabled()
		{
        	return orderIDField.isEnabled();
		}
		
		/**
		 * Constructor for the OrderID Dialog.
		 * Computes positioning of different components and builds the GUI
		 * @param parent frame itself
		 */
        public OrderIDDialog(JFrame parent) {
            super(parent);
            setModal(true);
            setTitle(productName +orderIDDialogTitle);
            setResizable(false);
            
            addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent we){
					// Closing the window ends the process with status 1, the same as Cancel, so
					// the caller never gets a result without OK.
					System.exit(1);
				}
			});


            JComponent comp = buildGUI();
            getContentPane().add(comp);
            initKeyMap(comp);
            
            //getting OK as default button
        	getRootPane().setDefaultButton(okBttn);

            pack();
            setLocationRelativeTo(null);
        }
        
        /**
         * Create the gui.
         * @return a panel containing the components of the orderId dialog.
         */
        private JComponent buildGUI() {
        	JPanel msgPanel = new JPanel();
        	msgPanel.setLayout(new BoxLayout(msgPanel,BoxLayout.Y_AXIS));
        	
        	// header label of the order id field
        	JLabel headerLabel = new JLabel("Enter your OrderID :");
        	headerLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        	headerLabel.setFont(defFont);
			
        	//create order id text box
        	doc = new MaxCharDocument(14);
        	// Input is capped at 14 characters, the length of the ABC1-2345-6789 format that onOk
        	// checks.
        	orderIDField = new JTextField(doc,null,14);
        	
        	JPanel orderIDContainer = new JPanel();
        	orderIDContainer.add(orderIDField);
        	
        	//add a helper label
        	JPanel helperContainer = new JPanel();
        	JLabel helperContainerLabel = new JLabel("Example: ABC1-2345-6789");
			helperContainerLabel.setFont(defFont);
        	helperContainer.add(helperContainerLabel);
        	
        	//aggregate this label and the panel into a fieldwrap
        	JPanel fieldWrap = new JPanel(new BorderLayout());
        	fieldWrap.setBorder(BorderFactory.createEtchedBorder());
        	
        	fieldWrap.add(headerLabel,BorderLayout.NORTH);
        	fieldWrap.add(orderIDContainer,BorderLayout.CENTER);
        	fieldWrap.add(helperContainer,BorderLayout.SOUTH);

        	//now create a description dialog
        	JTextArea descTextArea = new JTextArea(description);
        	descTextArea.setEditable(false);
        	descTextArea.setBackground(fieldWrap.getBackground());
        	descTextArea.setBorder(BorderFactory.createEmptyBorder(15,5,5,5));
			descTextArea.setFont(defFont);
            
			JPanel descFieldWrap = new JPanel(new GridLayout());
        	descFieldWrap.setBorder(BorderFactory.createEtchedBorder());
			descFieldWrap.add(descTextArea);
			
			orderIDPanel = new JPanel(new BorderLayout());
			orderIDPanel.add(fieldWrap,BorderLayout.CENTER);
			orderIDPanel.add(descFieldWrap,BorderLayout.NORTH);
			
			okAction = new AbstractAction("OK") {
                public void actionPerformed(ActionEvent ae) {
                    if (onOk()) {
                        dispose();
                    }
                }
            };
            okBttn = new JButton(okAction);
            cancelAction = new AbstractAction("Cancel") {
            	public void actionPerformed(ActionEvent ae) {
            		System.exit(1);
            	}
            };
            cancelBttn = new JButton(cancelAction);
            
			JPanel buttonBox = new JPanel();
            
            buttonBox.add(okBttn);
            buttonBox.add(cancelBttn);
            
			// create the server panel 
			licenseServerPanel = new LicenseServerPanel();
			
            // if server panel is to be shown
            if(showServer)
            	msgPanel.add(licenseServerPanel);
            
			// finally add them all
            msgPanel.add(orderIDPanel);
			proxyPanel = new ProxyPanel();
			msgPanel.add(proxyPanel);
			msgPanel.add(buttonBox);

			

			
			return msgPanel;
        }

        public void proxySetEnabled(boolean enabled) {
        	proxyPanel.setEnabled(enabled);
        }
        
        /**
         * Bind Enter to the OK action and Escape to quitting the dialog.
         */
        private void initKeyMap(JComponent comp) {
            InputMap im = comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
            ActionMap am = comp.getActionMap();
            // Bound in the focused-window map, so Escape exits and Enter submits from any field in
            // the dialog.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
            am.put("cancel", cancelAction);
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"ok");
            am.put("ok", okAction);
        }

        /**
         * The checks run in a fixed order. A selected license server returns as soon as its
         * address is non-empty, so the order ID and proxy are never checked in that case.
         */
        private boolean onOk() {
        	
			// check 1st server panel
            if(licenseServerPanel.isCboxSelected()) {
            	if(licenseServerPanel.getLicenseServer().length() == 0) {
            		error(orderIDDialog,"Please enter Floating License Server Address ");
            		return false;
            	}
            	else
            		return true;
            }
            
		    // check 2nd order id dialog
	        if ((doc.getLength() != 14) && isOrderIDDialogEnabled()) {
	            error(orderIDDialog,"Please enter a valid 14-character orderID\nof the form ABC1-2345-6789");
	            return false;
	        }
     
	        
	
	        // Three capital letters and one digit, then two groups of four digits. For example,
	        // "ABC1-2345-6789" passes and "abc1-2345-6789" fails.
	        if (!orderIDField.getText().matches("[A-Z]{3}\\d-\\d{4}-\\d{4}") && isOrderIDDialogEnabled()) {
	            error(orderIDDialog,"Please enter a valid 14-character orderID\nof the form ABC1-2345-6789");
	            return false;
	        }
	    	
           // check 3rd proxy setting dialog
            if (proxyPanel.proxyCboxIsSelected()) {
            	if(proxyPanel.getProxy().equals("http://")) {
					error(orderIDDialog,"Please enter HTTP proxy address");
					return false;
            	}
   
            	// One to five digits pass, so 99999 is accepted even though it is above the
            	// highest port number.
            	if(!proxyPanel.getPort().matches("\\d{1,5}")) {
					error(orderIDDialog,"Please enter a valid proxy server port number");
					return false;
            	}
            }
            if (proxyPanel.userCboxIsSelected() && proxyPanel.userCboxIsEnabled()) {

		    	if(proxyPanel.getUser().length() == 0)
		    	{
		    		error(orderIDDialog,"Please enter username required for proxy");
		    		return false;
		    	}	
            	
            } 
      
      

	        return true;
	    }
        
        /**
         * Display an error message dialog.
         * @param parent parent component of the message dialog
         * @param text text of the error message
         */
        private void error(Component parent, String text) {
            JOptionPane.showMessageDialog(parent, text, "Error", JOptionPane.ERROR_MESSAGE);
        }


		public String getOrderId() {
			// Returns null while the field is disabled, so getValue leaves orderID out when a
			// license server is used.
			if(orderIDField.isEnabled())
				return orderIDField.getText();
			else
				return null;
		}

		public String getProxy() {
			return proxyPanel.getProxy();
		}
        public String getPort() {
			return proxyPanel.getPort();
		}

		public String getUser() {
			return proxyPanel.getUser();
		}

		public String getPassword() {
			return proxyPanel.getPassword();
		}

		public String getLicenseServerValue() {
			return licenseServerPanel.getValue();
		}

		/**
		 * Return the value as a map containing all values
		 * @return Map containing fields
		 */
		public Map getValue() {
			Map output = new HashMap();
			if(getOrderId() != null && getOrderId() != " ")
				output.put("orderID",getOrderId());
			if(proxyPanel.getProxy() != null)
				output.put("proxy",proxyPanel.getProxy());
			if(proxyPanel.getPort() != null)
				output.put("port",proxyPanel.getPort());
			if(proxyPanel.getUser() != null)
				output.put("user",proxyPanel.getUser());
			if(proxyPanel.getPassword() != null)
				output.put("passwd", proxyPanel.getPassword());
			if(getLicenseServerValue() != null)
				output.put("licenseServer", getLicenseServerValue());
			
			return output;
		}
    }
    
	/**
	 * Document class for Text Fields with max char functionality.
	 */
	private class MaxCharDocument extends PlainDocument {
    	private int maxChars = -1;
    	public MaxCharDocument(int max)
    	{
    		this.maxChars = max;
    	}

    	public int getMaxChars()
    	{
    		return this.maxChars;
    	}

    	/**
    	 * Input that would go past maxChars is truncated, not rejected. With 14 allowed and 12
    	 * present, pasting "ABCD" gives canInsert 1 and inserts "AB". A full document returns
    	 * without inserting.
    	 */
    	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    	{
    		if (str == null)
    		{
    			return;
    		}
    		if(getMaxChars() == -1)
    		{
    			super.insertString(offs, str, a);
    		}

    		int currentDocChars = getLength();

    		String insertingString = str;
    		if ( (currentDocChars + str.length()) >= getMaxChars() )
    		{
    			int canInsert = getMaxChars()-currentDocChars-1;
    			if (canInsert == -1)
    			{
    				return;
    			}
    			insertingString = str.substring(0, canInsert+1);
    		}
    		super.insertString(offs, insertingString, a);
    	}
    }
    
    /**
     * Panel containing the Floating License Server settings.
     */

    private class LicenseServerPanel extends JPanel implements ActionListener {

    	private JCheckBox useLicenseServer;
    	private JTextField serverField;
    	private JLabel serverLabel;

    	
    	LicenseServerPanel() {

    		
			JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			serverField = new JTextField(20);
			serverField.setEnabled(false);
			serverLabel = new JLabel("Floating License Server", SwingConstants.RIGHT);
			serverLabel.setPreferredSize(new Dimension(150,30));
			serverLabel.setEnabled(false);
			serverPanel.add(serverLabel);
			serverPanel.add(serverField);
    		
			useLicenseServer  = new JCheckBox("Use Floating License Server");
			useLicenseServer.addActionListener(this);
			
    		 
    		 setLayout(new GridLayout(3, 1));
    		 setBorder(BorderFactory.createTitledBorder("Floating License Server settings"));

    		 add(useLicenseServer);
    		 add(serverPanel);    		 
    	 
    	}
    	

    	/**
    	 * The checkbox toggles the server field on and the order ID field and proxy panel off
    	 * together, so only one source of license is entered at a time.
    	 */
    	public void actionPerformed(ActionEvent e) {
    		
			serverField.setEnabled(useLicenseServer.isSelected());
			serverLabel.setEnabled(useLicenseServer.isSelected());

			if(useLicenseServer.isSelected()) {
				/** we want to disable the proxy and order id dialog overall */
			 	orderIDDialog.proxySetEnabled(false);
			 	orderIDDialog.setEnabled(false);			 
			}

			if(!useLicenseServer.isSelected()) {
				/** we want to enable the proxy and order id dialog again */
			 	orderIDDialog.proxySetEnabled(true);
			 	orderIDDialog.setEnabled(true);			 
			}

    	}
    	
    	public boolean isCboxSelected() {
    		return useLicenseServer.isSelected();
    	}
    	
    	public String getValue() {
    		String output = null;
    		if(getLicenseServer() != null)
    			output = "@" + getLicenseServer(); 
    		return output;
    	}

    	public String getLicenseServer() {
    		String serverString = null;
    		if(isCboxSelected())
    			serverString = serverField.getText();
    		return serverString;
    	}

    }  
   
}
