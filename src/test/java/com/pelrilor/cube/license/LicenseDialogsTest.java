/*
 * Opens each licence dialog with a SwingDriver whose callback types into the dialog's text fields
 * and presses its buttons, then checks the map the dialog returns and the error messages it
 * showed. The callbacks rely on field order, such as order ID first and then proxy host and port,
 * and they find buttons by their label. The panels, CheckBoxList and OComboBox are checked
 * directly, without a dialog.
 */
package com.pelrilor.cube.license;

import static com.pelrilor.cube.license.SwingDriver.click;
import static com.pelrilor.cube.license.SwingDriver.fields;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

/** The licence dialogs and panels open, take what is typed and hand it on. */
public class LicenseDialogsTest {

	@Test(timeout = 30000)
	public void activationDialogChecksAndHandsOnOrderIdAndProxy() {
		// The callback runs while the modal dialog is open; each refused OK keeps the dialog open,
		// so the following steps can correct the fields.
		try (SwingDriver driver = new SwingDriver(d -> {
			List<JTextField> f = fields(d);
			f.get(0).setText("abc1-2345-6789");
			click(d, "OK"); // refused: lower case
			f.get(0).setText("ABC1-2345-6789-TOO-LONG"); // the field keeps 14 characters
			click(d, "Use proxy");
			f.get(1).setText("proxy.local");
			f.get(2).setText("31x");
			click(d, "OK"); // refused: port
			f.get(2).setText("3128");
			click(d, "OK");
		})) {
			Map value = new ActivationDialog("Cube", "Please activate", false).getValue();
			Map expected = new HashMap();
			expected.put("orderID", "ABC1-2345-6789");
			expected.put("proxy", "http://proxy.local");
			expected.put("port", "3128");
			assertEquals(expected, value);
			// Exactly two errors are shown, one for the lower-case order ID and one for the
			// non-numeric port.
			assertEquals(Arrays.asList("Error: Please enter a valid 14-character orderID\nof the form ABC1-2345-6789",
					"Error: Please enter a valid proxy server port number"), driver.shown);
		}
	}

	@Test(timeout = 30000)
	public void licenseActivationDialogHandsOnServerOfServerCard() {
		try (SwingDriver driver = new SwingDriver(d -> {
			SwingDriver.all(d, JComboBox.class).get(0).setSelectedItem("Shared license from server");
			// After the switch only the server card's field is showing, so the first visible field
			// is the server field.
			fields(d).stream().filter(JTextField::isShowing).findFirst().get().setText("lichost");
			click(d, "OK");
		})) {
			Map value = new LicenseActivationDialog("Cube", "Please activate").getValue();
			// A bare host name without a port is stored with a leading @ under licenseServer.
			assertEquals(java.util.Collections.singletonMap("licenseServer", "@lichost"), value);
			assertTrue(driver.shown.isEmpty());
		}
	}

	@Test(timeout = 30000)
	public void proxyDialogHandsOnProxyAndCredentials() {
		try (SwingDriver driver = new SwingDriver(d -> {
			click(d, "Use proxy");
			List<JTextField> f = fields(d);
			f.get(0).setText("proxy.local");
			f.get(1).setText("8080");
			click(d, "Authenticate");
			click(d, "OK"); // refused: no user
			f.get(2).setText("me");
			f.get(3).setText("pw");
			click(d, "OK");
		})) {
			ProxyDialog dialog = new ProxyDialog("Proxy");
			// isCanceled stays false once OK has been accepted.
			assertFalse(dialog.isCanceled());
			Map expected = new HashMap();
			expected.put("proxy", "http://proxy.local");
			expected.put("port", "8080");
			expected.put("user", "me");
			expected.put("passwd", "pw");
			// user and passwd are in the map only because Authenticate was ticked.
			assertEquals(expected, dialog.getValue());
			assertEquals(Arrays.asList("Error: Please enter username required for proxy"), driver.shown);
		}
	}

	@Test
	public void panelsHandOnWhatIsTyped() {
		LocalLicensePanel local = new LocalLicensePanel("desc");
		List<JTextField> f = fields(local);
		// The order ID field keeps its first 14 characters, so the trailing '-5' is dropped.
		f.get(0).setText("XYZ9-0000-1234-5");
		assertEquals("XYZ9-0000-1234", local.getOrderID());
		click(local, "Use proxy");
		click(local, "Authenticate");
		f.get(1).setText("http://proxy.local");
		f.get(3).setText("me");
		assertEquals("http://proxy.local", local.getProxy());
		assertEquals("me", local.getUser());
		click(local, "Use proxy"); // proxy off: authentication no longer counts
		assertNull(local.getUser());
		// A disabled panel reports no order ID, even though text was typed.
		local.setLocalLicensePanelEnabled(false);
		assertNull(local.getOrderID());

		LicenseServerPanel server = new LicenseServerPanel();
		fields(server).get(0).setText("27000@lichost");
		assertEquals("27000@lichost", server.getValue());
		// With a port the value passes as typed; without one it gets a leading @.
		fields(server).get(0).setText("lichost");
		assertEquals("@lichost", server.getValue());

		ProxyPanel proxy = new ProxyPanel();
		// There is no proxy until Use proxy is ticked, and getPassword stays null because
		// Authenticate was never ticked.
		assertNull(proxy.getProxy());
		click(proxy, "Use proxy");
		fields(proxy).get(0).setText("proxy.local");
		fields(proxy).get(1).setText("81");
		assertEquals("http://proxy.local", proxy.getProxy());
		assertEquals("81", proxy.getPort());
		assertNull(proxy.getPassword());
	}

	@Test
	public void checkBoxListAndComboBoxHandOnTheChoice() {
		DefaultListModel model = new DefaultListModel();
		model.addElement(new JCheckBox("a"));
		model.addElement(new JCheckBox("b"));
		CheckBoxList list = new CheckBoxList(model);
		list.setSize(100, 100);
		// The press is dispatched two pixels inside the second cell, so it toggles only the 'b'
		// box.
		java.awt.Rectangle cell = list.getCellBounds(1, 1);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
		assertArrayEquals(new Object[] { "b" }, list.getSelectedObjects());

		OComboBox combo = new OComboBox(new Object[] { "a", "b" }, true, true);
		assertNull(combo.getSelectedItem()); // NONE
		combo.addItem("c");
		// c lands at index 3, ahead of the NEW entry at 4, so added items are kept before NEW.
		assertEquals("c", combo.getItemAt(3));
		assertEquals(OComboBox.NEW, combo.getItemAt(4));
		// Choosing NEW makes the box editable; the editor's action then takes the typed text as
		// the selection and turns editing off again.
		combo.setSelectedItem(OComboBox.NEW);
		assertTrue(combo.isEditable());
		combo.getEditor().setItem("typed");
		combo.actionPerformed(new java.awt.event.ActionEvent(combo.getEditor(), 0, ""));
		assertEquals("typed", combo.getSelectedItem());
		assertFalse(combo.isEditable());
	}
}
