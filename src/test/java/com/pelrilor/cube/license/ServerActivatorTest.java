package com.pelrilor.cube.license;

import static com.pelrilor.cube.license.LicenseUtilTest.refused;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Test;

/** A local licence is fetched with the settings of server.conf, or of the activation dialog. */
public class ServerActivatorTest {

	@Test(timeout = 60000)
	public void licenseFileIsAskedForWithAndWithoutServerConf() throws Exception {
		LicenseFixture fx = new LicenseFixture();
		String userHome = System.getProperty("user.home");
		// user.home points into the fixture so files under the user's home land in the temporary
		// folder; it is restored in finally.
		System.setProperty("user.home", new File(fx.home, "user").getPath());
		System.setProperty("productName", "cube");
		File dir = new File(fx.home, "activator");
		dir.mkdirs();
		ServerActivator activator = new ServerActivator(dir.getPath());
		File conf = new File(dir, "server.conf");
		try (SwingDriver driver = new SwingDriver(d -> {
			SwingDriver.fields(d).get(0).setText("ABC1-2345-6789");
			SwingDriver.click(d, "OK");
		})) {
			activator.getLicenseFile(true); // silent without server.conf: nothing is asked or sent
			assertTrue(fx.server.getReceived().isEmpty());

			// Asks for the order ID, stores it in server.conf, is refused and drops server.conf again.
			assertEquals("2401", refused(() -> activator.getLicenseFile(false)));
			assertTrue(fx.server.getReceived().get(0).toString().contains("orderID=ABC1-2345-6789"));
			assertFalse(conf.exists());

			Properties p = new Properties();
			p.setProperty("orderID", "XYZ9-0000-1234");
			// server.conf is a properties file, and orderID is the key the activator sends.
			p.store(new FileOutputStream(conf), null);
			activator.getLicenseFile(true); // silent with server.conf: refused, reported on the console
			assertTrue(fx.server.getReceived().get(1).toString().contains("orderID=XYZ9-0000-1234"));
			// With server.conf the dialog flow also waits for the answer and reports the refusal.
			assertEquals("2401", refused(() -> activator.getLicenseFile(false)));
			// Three requests: the order ID from the dialog, the silent one from server.conf, and
			// this one.
			assertEquals(3, fx.server.getReceived().size());
			assertFalse(new File(dir, "strand.lic").exists());
			// The order ID form is no message box, so only the two refusals are recorded; the
			// silent calls show nothing.
			assertEquals(2, driver.shown.size());
			assertTrue(driver.shown.get(1).startsWith("License Error: Error 2401: The activation was refused.\n"));
		} finally {
			System.setProperty("user.home", userHome);
		}
	}
}
