/*
 * Builds a licence environment for one test: a new temporary product home, the system properties
 * the licence code reads, and the params map passed to the licence calls. The constructor starts
 * the ActivationServer, and the url in params points at it. The properties are JVM-wide, so each
 * new fixture overwrites the last.
 */
package com.pelrilor.cube.license;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import activation.ActivationServer;

/**
 * A product home in a fresh temporary folder, the settings the licence code reads, and the local
 * activation server stand-in that refuses every request.
 */
class LicenseFixture {

	final File home;
	final File license;
	final ActivationServer server;
	final Map params = new HashMap();

	LicenseFixture() throws Exception {
		// A fresh directory for each fixture keeps one test's licence files out of the next.
		home = Files.createTempDirectory("cube").toFile();
		license = new File(home, "license");
		server = new ActivationServer(0, "/license");
		System.setProperty("product.home", home.getPath());
		System.setProperty("license.dir", license.getPath());
		System.setProperty("title", "Cube");
		System.setProperty("supportEmail", "support@example.com");
		System.setProperty("manualLicenseUrl", "http://127.0.0.1/manual");
		System.setProperty("proxy.path", "config/proxy.hexff");
		System.setProperty("url", server.getUrl());
		new File(home, "user").mkdir();
		params.put("url", server.getUrl());
		params.put("logFile", new File(home, "lic.log").getPath());
		params.put("home", new File(home, "user").getPath());
		// Only the file name is given here; secretFile() shows that the file ends up under the
		// user home's .strand folder.
		params.put("secretFile", ".inst");
		params.put("supportEmail", "support@example.com");
		params.put("installDir", home.getPath());
		params.put("OS", "Linux");
		params.put("userName", "tester");
		params.put("productName", "Cube");
	}

	File file(String name) {
		return new File(license, name);
	}

	File secretFile() {
		return new File(home, "user/.strand/.inst");
	}

	/** A node-locked licence for another host, with its order ID. */
	void writeNodeLockedLicense() throws Exception {
		// Creates the licence folder first, because the licence file is written straight into it;
		// the host ID is fixed instead of read from getHostID.
		license.mkdirs();
		Map lic = new HashMap();
		lic.put("orderID", "ABC1-2345-6789");
		lic.put("hostID", "0a0b0c0d0e0f");
		JLicenseManager.writeMap(file("strand.lic").getPath(), lic);
	}
}
