/*
 * Shows a modal license activation dialog and returns what the user entered as a map. The
 * constructor builds an undecorated owner frame, opens OrderIDDialog on it and blocks until that
 * dialog is disposed. After that, getValue reads the panels, which still hold their text.
 * OrderIDDialog puts an OComboPane over two cards: order ID entry (LocalLicensePanel) and license
 * server entry (LicenseServerPanel). The combo's selected key decides which card is visible and
 * which path onOk validation and getValue output take. Cancel, Escape and closing the window all
 * end the process with exit status 1.
 */
package com.pelrilor.cube.license;

import com.pelrilor.cube.framework.event.EventMulticaster;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * Dialog for activation of Cube Perspective License
 */
public final class LicenseActivationDialog {

	private OrderIDDialog orderIDDialog;
	private String productName;

	/**
	 * Appended to the product name to form the title of both the owner frame and the dialog.
	 */
	private static final String orderIDDialogTitle = " License Activation";

	/**
	 * These two strings serve as both the combo box items and the card keys, so
	 * getActiveComboPanel returns one of them and onOk and getValue compare against them.
	 */
	private static String LICENSE_SERVER = "Shared license from server";
	private static String INDIVIDUAL_LICENSE = "Individual license";
	/**
	 * constructor
	 */
	public LicenseActivationDialog(String productName,String description){

		JFrame.setDefaultLookAndFeelDecorated(true);
		this.productName = productName;
		// description must be set before the dialog is built, because buildGUI passes it to
		// LocalLicensePanel.
		this.description = description;
		JFrame parent = getParentFrame();
		orderIDDialog = new OrderIDDialog(parent);
		// The dialog is modal, so this call blocks until OK passes validation and disposes it;
		// only then is the owner frame disposed.
		orderIDDialog.setVisible(true);
		parent.dispose();

	}
	/*
	 * return the values entered in the dialog
	 */
	public Map getValue(){
		// Meaningful only after the constructor returns; the dialog is disposed by then, but its
		// panels still hold the entered text.
		return orderIDDialog.getValue();
	}

	private JFrame getParentFrame() {

		// The owner frame carries the dialog's title, is centred on screen and has no decorations;
		// its icon comes from the file named by the iconFile system property inside the bindir
		// directory.
		JFrame parent = new JFrame(productName+orderIDDialogTitle);
		parent.setLocationRelativeTo(null);
		parent.setUndecorated(true);

		String binDir = System.getProperty("bindir");
		String iconName = System.getProperty("iconFile");
		String icon = binDir + File.separator + iconName;
		Image img = Toolkit.getDefaultToolkit().createImage(icon);
		if(img != null){
			parent.setIconImage(img);
		}

		parent.pack();
		parent.setVisible(true);
		return parent;
	}

	/**
	 * dialog box to input orderID string
	 *
	 */
	private final class OrderIDDialog extends JDialog {

		private JPanel radioPanel;
		private JRadioButton localLicenseButton;
		private JRadioButton serverLicenseButton;
		private JButton okBttn;
		private JButton cancelBttn;

		private Action okAction;
		private Action cancelAction;

		private LocalLicensePanel localLicensePanel;
		private LicenseServerPanel serverLicensePanel;
		private OComboPane oComboPane;
		/**
		 * Prompt text shown to the left of the license type combo box.
		 */
		private String chooseLicense;
		/**
		 * Holds the key last read by getActiveComboPanel.
		 */
		private String activePanel;



		/**
		 * initialize the dialog box
		 */
		public OrderIDDialog( JFrame parent) {

			super(parent);
			setModal(true);
			setTitle( productName + orderIDDialogTitle);
			setResizable(false);

			// Closing the window with its frame button exits with status 1, as Cancel does, so the
			// caller never receives a result in that case.
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.exit(1);
				}
			});

			JComponent contentPane = buildGUI();
			getContentPane().add(contentPane);

			// Must run after buildGUI, because it binds okAction and cancelAction, which buildGUI
			// creates.
			initKeyMap(contentPane);
			getRootPane().setDefaultButton(okBttn);

			pack();
			setLocationRelativeTo(null);
		}



		/**
		 * builds the license type chooser and the OK / Cancel buttons
		 */
		private JComponent buildGUI(){

			JPanel outerPanel = new JPanel();
			outerPanel.setLayout( new BoxLayout( outerPanel, BoxLayout.Y_AXIS ) );
			// Both panels are kept in fields so that onOk and getValue can read either one,
			// whichever card is visible.
			localLicensePanel = new LocalLicensePanel(description);
			serverLicensePanel = new LicenseServerPanel();

			// The combo items and the cards both take their order from this map's key set, so
			// combo index i matches card i.
			Map panelMap = new HashMap();

			panelMap.put( INDIVIDUAL_LICENSE, localLicensePanel );
			panelMap.put( LICENSE_SERVER, serverLicensePanel );

			chooseLicense = "Please choose your license type  ";

			oComboPane = new OComboPane( panelMap, chooseLicense );

			// Makes the individual license the initial choice; a change of selection reaches
			// OComboPane.itemStateChanged, which shows the matching card.
			setSelectedCard( INDIVIDUAL_LICENSE );


			outerPanel.add( oComboPane );
			okAction = new AbstractAction("OK") {
				public void actionPerformed(ActionEvent e) {

					// The dialog closes only when validation passes; on failure onOk has already
					// shown an error box and the dialog stays open.
					if (onOk())
						dispose();

				}
			};

			okBttn = new JButton(okAction);

			cancelAction = new AbstractAction("Cancel") {
				public void actionPerformed(ActionEvent e) {
					// Cancel ends the process instead of returning an empty map.
					System.exit(1);
				}
			};

			cancelBttn = new JButton(cancelAction);


			JPanel bttnPanel = new JPanel();
			bttnPanel.add(okBttn);
			bttnPanel.add(cancelBttn);

			outerPanel.add(bttnPanel);

			return outerPanel;
		}



		/**
		 * initiate the key map
		 */
		private void initKeyMap(JComponent comp) {
			// WHEN_IN_FOCUSED_WINDOW makes Escape and Enter work whichever component inside the
			// dialog has focus.
			InputMap inputMap = comp.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW);
			ActionMap actionMap = comp.getActionMap();
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
			actionMap.put("cancel", cancelAction);
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
			actionMap.put("ok", okAction);
		}
		/**
		 * action when ok is pressed
		 */
		private boolean onOk(){
			System.out.println("onOk");
			// Validates only the selected card. For the server card the address must not be empty.
			// For the individual card the order ID must be 14 characters: three capital letters, a
			// digit, then two dash-separated groups of four digits, e.g. ABC1-2345-6789.
			if(getActiveComboPanel().equals(LICENSE_SERVER))
			{

				if (serverLicensePanel.getLicenseServer().length() == 0) {
					error(orderIDDialog, "Please enter a valid license server address ");
					return false;
				}
			}
			else{

			// The document caps input at 14 characters, so this check in practice rejects only
			// shorter entries.
			if (localLicensePanel.getDoc().getLength() != 14)
			{
							error(orderIDDialog, "Please enter a valid 14-character orderID\n"
							+"of the form ABC1-2345-6789");
							return false;
			}
			// The pattern applies only while the panel is enabled; "abc1-2345-6789" passes the
			// length check but fails here, because the letters must be upper case.
			if (!getOrderId().matches("[A-Z]{3}\\d-\\d{4}-\\d{4}")  && localLicensePanel.isEnabled())
			{
							error(orderIDDialog, "Please enter a valid 14-character orderID\n"
								+"of the form ABC1-2345-6789");
							return false;
			}
			if (localLicensePanel.isProxySelected())
			{
				if (getProxy().equals("http://")) {
						error(orderIDDialog, "Please enter HTTP proxy address");
						return false;
					}
					else if (!getPort().matches("\\d{1,5}")) {
						error(orderIDDialog, "Please enter a valid proxy server port number");
						return false;
					}
				}
				// A user name is required only when both Use proxy and Authenticate are ticked;
				// the password may be empty.
				if(localLicensePanel.isProxySelected() && localLicensePanel.isProxyUserSelected()){
				if(getUser().length() == 0)
			{
				error(orderIDDialog, "Please enter username required for proxy");
							return false;
			}
		}
	}
			return true;
		}

		private void setSelectedCard(String key){
			oComboPane.setSelectedItem(key);
		}

		/**
		 * show the error message as the dialog box
		 */
		private void error(Component parent, String s){
			JOptionPane.showMessageDialog(parent, s, "Error", JOptionPane.ERROR_MESSAGE);
		}


		public String getOrderId(){
			// Returns null when the order ID field has been disabled.
			return localLicensePanel.isPanelEnabled()? localLicensePanel.getOrderID() : null ;
		}

		public String getActiveComboPanel()
		{
			// Reads the combo's current key on every call, so the result always follows the latest
			// selection.
			activePanel = oComboPane.getSelectedKey();
			return(activePanel);
		}


		public String getProxy() {
			return localLicensePanel.getProxy();
		}

		public String getPort() {
			return localLicensePanel.getPort();
		}

		public String getUser() {
			return localLicensePanel.getUser();
		}

		public String getPassword() {
			return localLicensePanel.getPassword();
		}

		public String getLicenseServerValue(){
			// Returns the address with an "@" ensured, as LicenseServerPanel.getValue produces it.
			return serverLicensePanel.getValue();
		}

		/**
		 * Builds the result from the selected card only. The server card gives "licenseServer";
		 * otherwise the keys are "orderID", "proxy", "port", "user" and "passwd". A key is left
		 * out when its getter returns null, so with Use proxy unticked only "orderID" appears.
		 */
		public Map getValue(){
			Map oMap = new HashMap();
			if(getActiveComboPanel().equals(LICENSE_SERVER)){

				Object value = getLicenseServerValue();
				if( value != null)
					oMap.put( "licenseServer" ,getLicenseServerValue());
			}
			else
			{
			Object value = getOrderId();
			// The order ID is also left out when it is a single space.
			if( value != null &&  value != " " && !value.equals(" ") )
					oMap.put("orderID" ,getOrderId());
			value = getProxy();
			if( value != null)
				oMap.put( "proxy",getProxy());
			value = getPort();
			if( value != null )
				oMap.put("port",getPort());
			value = getUser();
			if( value != null)
				oMap.put( "user" ,getUser());
			value = getPassword();
			if( value != null)
				oMap.put("passwd" ,getPassword());
			}
			return oMap;
		}
	}

	private static final Font defFont = new Font(null, Font.PLAIN, 12);
	private static final Font bldFont = new Font(null, Font.PLAIN, 12);

	/**
	 * Panel showing one of its components at a time.
	 */
	public  class OCardPanel extends JPanel{

		/**
		 * Kept so that show can call the layout directly; the private constructor hands this same
		 * instance to super.
		 */
		private CardLayout cardLayout;

		public OCardPanel(){
			this(new CardLayout());
		}

		private OCardPanel (CardLayout cardLayout){
			super(cardLayout);
			this.cardLayout = cardLayout;
		}

		/**
		 * Show selected component.
		 * @param String key
		 */
		public void show(String key) {
			// Brings the card added under key to the front.
			cardLayout.show(this, key);
		}
	}

	/**
	 * Combo box choosing which of the given panels is shown.
	 */
	public class OComboPane extends JPanel implements ItemListener{

		/**
		 * Sends the ChangeEvents from fireStateChanged to listeners registered through
		 * addChangeListener.
		 */
		protected final EventMulticaster eventMulticaster =
			new EventMulticaster(AbstractComponent.ChangeEventDispatcher.INSTANCE);

		private OComboBox comboBox;
		private OCardPanel cardPanel;

		/**
		 * @param java.util.Map. Key:java.lang.String,
		 * Value:javax.swing.JComponent
		 * @param java.lang.String as title
		 */
		public OComboPane(Map map, String title){
			super( new BorderLayout());
			initialize(map,title);
		}

		private void initialize(Map map, String title){

			// The combo items and the cards follow this key set's iteration order; that alignment
			// lets getItem and getSelectedItem find a card by combo index.
			Set keys = map.keySet();
			comboBox = new OComboBox(keys.toArray());
			comboBox.addItemListener(this);

			cardPanel = new OCardPanel();
			Iterator it = keys.iterator();
			String  key = null;
			Component component = null;

			while (it.hasNext()){
				key = (String) it.next();
				// Map values must be Components and keys Strings, or these casts throw
				// ClassCastException.
				component = (Component) map.get(key);
				cardPanel.add(key, component);
			}

			JPanel  comboPanel = new JPanel( new BorderLayout());
			JLabel blank = new JLabel("           ");
			JPanel  comboHolder = new JPanel();
			JPanel  typePanel = new JPanel();

			comboPanel.add(blank, BorderLayout.NORTH);
			comboPanel.add(new JLabel(title), BorderLayout.WEST);
			comboPanel.add(comboBox, BorderLayout.CENTER);
			comboPanel.add(blank, BorderLayout.SOUTH);
			comboHolder.add(comboPanel, BorderLayout.CENTER);

			typePanel.setBorder(BorderFactory.createTitledBorder("Select License Type "));
			typePanel.add(comboHolder,BorderLayout.CENTER);
			add(typePanel, BorderLayout.NORTH);
			add(cardPanel, BorderLayout.CENTER);
		}

		public int getItemCount(){
			return comboBox.getItemCount();
		}

		public Component getItem(int index){
			return cardPanel.getComponents()[index];
		}

		public void setSelectedItem(Object key){
			comboBox.setSelectedItem(key);
		}

		public Component getSelectedItem(){
			int selectedItemIndex = comboBox.getSelectedIndex();
			// Requires a selection; index -1 would make the array lookup throw.
			return cardPanel.getComponents()[selectedItemIndex];
		}

		public String getSelectedKey(){
			return (String) comboBox.getSelectedItem();
		}

		public int getSelectedItemIndex(){
			return comboBox.getSelectedIndex();
		}

		/**
		 * Shows the card of the selected key and notifies listeners.
		 */
		public void itemStateChanged(ItemEvent itemEvent){

			// JComboBox sends a DESELECTED and a SELECTED event for each change, so listeners
			// receive two ChangeEvents per change; the index check skips the case where nothing is
			// selected.
			if (comboBox.getSelectedIndex() > -1){
				String key = (String) comboBox.getSelectedItem();
				cardPanel.show(key);
				fireStateChanged();
			}
		}

		/**
		 * @see javax.swing.event.ChangeListener ChangeListener
		 */
		public void addChangeListener(ChangeListener listener) {
			eventMulticaster.addListener(listener);
		}

		/**
		 * @see javax.swing.event.ChangeListener ChangeListener
		 */
		public void removeChangeListener(ChangeListener listener) {
			eventMulticaster.removeListener(listener);
		}

		/** Notification to <I> all </I> interested listeners about change in
		 * state.
		 */
		protected void fireStateChanged() {
			eventMulticaster.fireEvent(new ChangeEvent(this));
		}
	}

	 /**
	  * Set by the constructor before the dialog is built, and read by buildGUI.
	  */
	 String description;
}
