/*
 * Runs the interactive LicenseUtil flows against a LicenseFixture until the server or the native
 * check refuses them, with SwingDriver filling each dialog as it opens and answering questions.
 * Each test then checks the refusal code from refused, the messages shown in order, the requests
 * the server received, and the files written or removed. Other tests in the package import
 * refused.
 */
package com.pelrilor.cube.license;

import static com.pelrilor.cube.license.SwingDriver.click;
import static com.pelrilor.cube.license.SwingDriver.fields;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import com.pelrilor.cube.hexff.Hexff;

/** The interactive licence flows, driven through their dialogs, run to the refusal. */
public class LicenseUtilTest {

	/**
	 * A single feature string; validateOnly returns one entry per feature, keyed by this string.
	 */
	private static final List FEATURES = Arrays.asList("cube/core/2.1");

	interface Flow {
		void run() throws JLicenseException;
	}

	/** The code a flow is refused with. */
	static String refused(Flow flow) {
		try {
			flow.run();
		} catch (JLicenseException e) {
			return e.getMessage();
		}
		throw new AssertionError("not refused");
	}

	@Test(timeout = 60000)
	public void activationThroughProxyThenNodeLockedValidateAreRefused() throws Exception {
		LicenseFixture fx = new LicenseFixture();
		String port = fx.server.getUrl().split(":")[2].split("/")[0];
		try (SwingDriver driver = new SwingDriver(d -> {
			List<JTextField> f = fields(d);
			// Fields are picked by visibility because hidden fields are in the list too; the proxy
			// host and port fields only show after Use proxy.
			f.stream().filter(JTextField::isShowing).findFirst().get().setText("ABC1-2345-6789");
			click(d, "Use proxy");
			f.stream().filter(JTextField::isShowing).skip(1).findFirst().get().setText("127.0.0.1");
			f.stream().filter(JTextField::isShowing).skip(2).findFirst().get().setText(port);
			click(d, "OK");
		})) {
			// No licence yet: validate installs, asks for the order ID and proxy, and posts the activation.
			assertEquals("2401", refused(() -> LicenseUtil.validate(FEATURES, fx.params)));
			// The shown message is the LicenseErrors text for 2401 behind a 'License Error: '
			// prefix.
			assertTrue(driver.shown.get(0).startsWith("License Error: Error 2401: The activation was refused.\n"));
			assertTrue(fx.server.getReceived().get(0).toString().contains("orderID=ABC1-2345-6789"));
			// No licence file is kept after a refused activation.
			assertFalse(fx.file("strand.lic").exists());
			// The proxy typed in the dialog is saved to the file named by proxy.path, under the
			// product home.
			Map proxy = (Map) Hexff.getInstance().parse(new java.io.File(fx.home, "config/proxy.hexff"));
			assertEquals("127.0.0.1", proxy.get("proxyHost"));

			// A node-locked licence of another host: the native check refuses every feature.
			fx.writeNodeLockedLicense();
			// A licence with a hostID and no licenseServer is not counted as floating.
			assertFalse(LicenseUtil.isFloating(fx.file("strand.lic").getPath()));
			assertEquals(Collections.singletonMap("cube/core/2.1", "4009"), LicenseUtil.validateOnly(FEATURES, fx.params));
			// validate throws its own message here instead of the code, while validateOnly returns
			// the code in its map.
			assertEquals("Error while validating license", refused(() -> LicenseUtil.validate(FEATURES, fx.params)));
			assertEquals("License Error: Error 4009: The license is not valid for this computer.", driver.shown.get(1));
			// The node-locked checks stay local, so the server still holds only the activation
			// request.
			assertEquals(1, fx.server.getReceived().size());
		}
	}

	@Test(timeout = 60000)
	public void serverRequestsAreRefusedAndSurrenderKeepsTheLicense() throws Exception {
		LicenseFixture fx = new LicenseFixture();
		try (SwingDriver driver = new SwingDriver(null)) {
			// Answers yes to every question except the one titled Automatic Surrender.
			driver.answer = title -> title.startsWith("Automatic Surrender") ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION;
			LicenseUtil.install(fx.params); // native: records the install data and activation data
			assertTrue(fx.secretFile().exists() && fx.file("manualActivation.txt").exists());
			fx.writeNodeLockedLicense();

			assertEquals("1018", refused(() -> LicenseUtil.submitReport(fx.params)));
			assertEquals("1020", refused(() -> LicenseUtil.requestExtension(fx.params)));
			LicenseUtil.surrender(fx.params); // confirmed, refused, manual surrender declined
			// The refused surrender leaves strand.lic in place and writes no surrender.bin.
			assertTrue(fx.file("strand.lic").exists() && !fx.file("surrender.bin").exists());
			assertEquals("1022", refused(() -> LicenseUtil.uninstall(fx.params)));
			// uninstall removes the install data even though the server refused it.
			assertFalse(fx.secretFile().exists());
			// A licence left without its install data is a corrupt installation.
			assertEquals("Old license file exists", refused(() -> LicenseUtil.install(fx.params)));

			assertEquals(Arrays.asList("License Error: Error 1018: The report could not be submitted.",
					"License Error: Error 1020: The license extension request could not be sent."), driver.shown.subList(0, 2));
			assertTrue(driver.shown.get(2).startsWith("Confirm Surrender: "));
			assertTrue(driver.shown.get(3).startsWith("Automatic Surrender Operation Failed: "));
			assertEquals("License Error: Error 1022: The license could not be uninstalled.", driver.shown.get(4));
			assertEquals("License Error: Installation is corrupt.\nUninstall and reinstall again", driver.shown.get(5));
			List received = fx.server.getReceived();
			// Four posts reach the server: report, extension, surrender and uninstall, so install
			// posts nothing.
			assertEquals(4, received.size());
			assertTrue(received.get(1).toString().startsWith("extnRequest.jsp {hostID="));
			assertTrue(received.get(2).toString().startsWith("surrender.jsp ") && received.get(2).toString().contains("orderID=ABC1-2345-6789"));
		}
	}

	@Test(timeout = 60000)
	public void licenseServerChoiceIsWrittenAndFloatingValidateIsRefused() throws Exception {
		LicenseFixture fx = new LicenseFixture();
		System.setProperty("essentialFeature", "cube/core/2.1");
		try (SwingDriver driver = new SwingDriver(d -> {
			// Choosing the server option swaps in the server card, whose field is then the first
			// visible one.
			SwingDriver.all(d, JComboBox.class).get(0).setSelectedItem("Shared license from server");
			fields(d).stream().filter(JTextField::isShowing).findFirst().get().setText("27000@lichost");
			click(d, "OK");
		})) {
			assertEquals("4015", refused(() -> LicenseUtil.validate(FEATURES, fx.params)));
			// Only the licenseServer key is written, kept as typed because it carries a port.
			assertEquals("{licenseServer=27000@lichost}", JLicenseManager.parseFile(fx.file("strand.lic").getPath()).toString());
			assertTrue(LicenseUtil.isFloating(fx.file("strand.lic").getPath()));
			assertTrue(driver.shown.get(0).startsWith("License Error: Error 4015: The license server could not be reached."));
			// The floating path goes to the licence server, so the activation server receives no
			// request.
			assertTrue(fx.server.getReceived().isEmpty());
			// Manual re-activation is offered as a question.
			assertTrue(LicenseUtil.showManualReactivationDialog());
		}
	}
}
