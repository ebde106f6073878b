/*
 * Runs the SilentLicenseActivation flows against a LicenseFixture until they are refused; these
 * flows take the order ID, proxy and server from params instead of dialogs. The proxy in params
 * points at the local server's own port, and the flows save these settings to the proxy file. Only
 * the error of validate and the surrender questions reach SwingDriver.
 */
package com.pelrilor.cube.license;

import static com.pelrilor.cube.license.LicenseUtilTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.junit.Test;

import com.pelrilor.cube.hexff.Hexff;

/** The licence flows without dialogs, from the settings given, run to the refusal. */
public class SilentLicenseActivationTest {

	private static final List FEATURES = Arrays.asList("cube/core/2.1");

	@Test(timeout = 60000)
	public void silentFlowsAreRefused() throws Exception {
		LicenseFixture fx = new LicenseFixture();
		// The silent flow is given the lower-case key orderid, while the posted request carries
		// orderID.
		fx.params.put("orderid", "ABC1-2345-6789");
		fx.params.put("proxy", "http://127.0.0.1");
		// The port is taken from the server URL, the third colon-separated part up to the next
		// slash.
		fx.params.put("port", fx.server.getUrl().split(":")[2].split("/")[0]);
		try (SwingDriver driver = new SwingDriver(null)) {
			driver.answer = title -> title.startsWith("Automatic Surrender") ? JOptionPane.NO_OPTION : JOptionPane.YES_OPTION;
			assertEquals("2401", refused(() -> SilentLicenseActivation.activate(fx.params, true)));
			assertTrue(fx.server.getReceived().get(0).toString().contains("orderID=ABC1-2345-6789"));
			Map proxy = (Map) Hexff.getInstance().parse(new File(fx.home, "config/proxy.hexff"));
			// A proxy given in params is saved with isProxied set and its port.
			assertEquals(Boolean.TRUE, proxy.get("isProxied"));
			assertEquals(fx.params.get("port"), "" + proxy.get("proxyPort"));
			// With no licence yet, validate also ends in the 2401 activation refusal.
			assertEquals("2401", refused(() -> SilentLicenseActivation.validate(FEATURES, fx.params)));
			assertFalse(fx.file("strand.lic").exists());

			fx.writeNodeLockedLicense();
			assertEquals(Collections.singletonMap("cube/core/2.1", "4009"), SilentLicenseActivation.validateOnly(FEATURES, fx.params));
			// activateOnly against a licence that fails the native check throws the validate
			// message instead of a code.
			assertEquals("Error while validating license", refused(() -> SilentLicenseActivation.activateOnly(FEATURES, fx.params)));
			assertEquals("1018", refused(() -> SilentLicenseActivation.submitReport(fx.params)));
			assertEquals("1020", refused(() -> SilentLicenseActivation.requestExtension(fx.params)));
			SilentLicenseActivation.surrender(fx.params);
			assertTrue(fx.file("strand.lic").exists());
			assertEquals("1022", refused(() -> SilentLicenseActivation.uninstall(fx.params)));
			assertEquals("Old license file exists", refused(() -> SilentLicenseActivation.install(fx.params)));

			assertEquals("License Error: Error 4009: The license is not valid for this computer.", driver.shown.get(0));
			assertEquals(3, driver.shown.size()); // the error of validate, and the two surrender questions
			// Six posts reach the server across all the flows above.
			assertEquals(6, fx.server.getReceived().size());
		}
	}

	@Test(timeout = 60000)
	public void licenseServerIsWrittenAndFloatingValidateIsRefused() throws Exception {
		LicenseFixture fx = new LicenseFixture();
		System.setProperty("essentialFeature", "cube/core/2.1");
		// A bare server name is stored with a leading @, as the dialog panel does.
		fx.params.put("server", "lichost");
		assertEquals("4015", refused(() -> SilentLicenseActivation.validate(FEATURES, fx.params)));
		assertEquals("{licenseServer=@lichost}", JLicenseManager.parseFile(fx.file("strand.lic").getPath()).toString());
		assertTrue(SilentLicenseActivation.isFloating(fx.file("strand.lic").getPath()));
		// The floating path never calls the activation server.
		assertTrue(fx.server.getReceived().isEmpty());
		try (SwingDriver driver = new SwingDriver(null)) {
			// Answering no to every question makes the manual re-activation question return false.
			driver.answer = title -> JOptionPane.NO_OPTION;
			assertFalse(SilentLicenseActivation.showManualReactivationDialog());
		}
	}
}
