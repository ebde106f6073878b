/*
 * Exercises JLicenseManager on its native path. install writes the install data with the host ID,
 * and validate refuses each listed feature and copies the order ID into the manual activation
 * file. Each request posted to the local ActivationServer is refused with its own code. setUp
 * starts the server and installs with args pointing into a temporary folder, and tearDown cleans
 * up the manager and stops the server. The order ID checks depend on writeLicense having written
 * the licence file that args names.
 */
package com.pelrilor.cube.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import activation.ActivationServer;

/** JLicenseManager over the native library, SDK and activation server stand-ins, all refusing. */
public class JLicenseManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivationServer server;
	private JLicenseManager lm;
	/**
	 * Settings shared by every call: paths into the temporary folder, a comma list of two features
	 * and a matching comma list of versions.
	 */
	private Map args = new HashMap();
	private String dir;

	interface Call {
		void run() throws JLicenseException;
	}

	@Before
	public void setUp() throws Exception {
		server = new ActivationServer(0, "/license");
		// Ends with a separator so that file names can be appended directly.
		dir = tmp.getRoot().getPath() + File.separator;
		assertTrue(JLicenseManager.isNative());
		lm = new JLicenseManager(dir + "lic.log", dir + "lic.error");
		args.put("installInfo", dir + ".inst");
		args.put("activationFile", dir + "manualActivation.txt");
		args.put("licenseInfo", dir + "strand.lic");
		args.put("installDir", dir);
		args.put("FEATURE", "tool/core,tool/extra");
		args.put("version", "1.0,2.0");
		lm.install(args);
	}

	@After
	public void tearDown() throws Exception {
		lm.cleanup();
		server.stop();
	}

	private void writeLicense(String key, String value) throws Exception {
		Map lic = new HashMap();
		lic.put(key, value);
		lic.put("orderID", "ORD-7");
		JLicenseManager.writeMap(dir + "strand.lic", lic);
	}

	/**
	 * Passes only when the call throws JLicenseException whose message is exactly the given code;
	 * a normal return fails the test.
	 */
	private static void assertRefused(String code, Call call) {
		try {
			call.run();
			fail("not refused, expected " + code);
		} catch (JLicenseException e) {
			assertEquals(code, e.getMessage());
		}
	}

	@Test
	public void validateRefusesEachFeatureAndWritesBackOrderId() throws Exception {
		assertEquals(JLicenseManager.getHostID(), JLicenseManager.parseFile(dir + ".inst").get("hostID"));
		writeLicense("hostID", JLicenseManager.getHostID());
		Map result = lm.validate(args);
		// One entry per feature named in FEATURE, each mapped to its refusal code.
		assertEquals(2, result.size());
		assertEquals("4008", result.get("tool/core"));
		assertEquals("4008", result.get("tool/extra"));
		// validate also publishes the licence's order ID as a JVM-wide system property.
		assertEquals("ORD-7", System.getProperty("orderID"));
		Map activation = JLicenseManager.parseFile(dir + "manualActivation.txt");
		assertEquals("ORD-7", activation.get("orderID"));
		assertTrue(activation.containsKey("installationID"));

		// a floating licence goes to the licence server through the SDK, which refuses the checkout
		writeLicense("licenseServer", "27000@127.0.0.1");
		// With a licenseServer key the licence takes the server path, and the refusal comes as an
		// exception with 4015 instead of as a map.
		assertRefused("4015", () -> lm.validate(args));
	}

	@Test
	public void requestsArePostedAndRefusalsRaised() throws Exception {
		writeLicense("hostID", JLicenseManager.getHostID());
		String url = server.getUrl();
		args.put("orderID", "ORD-7");
		args.put("url", url + "/autolic.jsp");
		// Each request goes to the page set in url; activate and surrender both get 2401 from the
		// server.
		assertRefused("2401", () -> lm.activate(args));
		Map surrender = new HashMap(args);
		surrender.put("url", url + "/surrender.jsp");
		assertRefused("2401", () -> lm.surrender(surrender));
		args.put("reportFile", dir + "report.txt");
		args.put("url", url + "/reportSubmit.jsp");
		assertRefused("1018", () -> lm.submitReport(args));
		args.put("url", url + "/extnRequest.jsp");
		assertRefused("1020", () -> lm.requestExtension(args));
		args.put("url", url + "/uninstall.jsp");
		assertRefused("1022", () -> lm.uninstall(args));
		// uninstall removes the install data even though the server refuses the request.
		assertFalse(new File(dir + ".inst").exists());

		List received = server.getReceived();
		// The server logs one entry per post, each starting with the page name followed by the
		// posted map.
		assertEquals(5, received.size());
		String[] pages = {"autolic.jsp {", "surrender.jsp {", "reportSubmit.jsp {", "extnRequest.jsp {", "uninstall.jsp {"};
		for (int i = 0; i < pages.length; i++)
			assertTrue((String) received.get(i), ((String) received.get(i)).startsWith(pages[i]));
		String activation = (String) received.get(0);
		assertTrue(activation, activation.contains("orderID=ORD-7") && activation.contains("hostID=" + JLicenseManager.getHostID()));
		// The report request carries the log, and the uninstall request carries the last run time.
		assertTrue((String) received.get(2), ((String) received.get(2)).contains("log="));
		assertTrue((String) received.get(4), ((String) received.get(4)).contains("lastRunTime="));

		// With the server stopped the post cannot connect, so the code becomes 3007 instead of the
		// server's refusal.
		server.stop();
		args.put("url", url + "/autolic.jsp");
		assertRefused("3007", () -> lm.activate(args));
	}
}
