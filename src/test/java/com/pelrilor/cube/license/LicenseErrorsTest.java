/*
 * Checks that LicenseErrors turns a code into 'Error <code>: ' followed by its message, with a
 * hint on a new line for some codes. Placeholders such as @URL and @EMAIL are left as written.
 */
package com.pelrilor.cube.license;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Licence error codes turned into messages. */
public class LicenseErrorsTest {

	@Test
	public void codesBecomeMessagesWithTheirHints() {
		LicenseErrors errors = new LicenseErrors();
		assertEquals("Error 4015: The license server could not be reached.", errors.getErrorMessage("4015"));
		assertEquals("Error 2401: The activation was refused.\nThe activation server does not know this order ID. Check the order ID and try again.",
				errors.getErrorMessage("2401"));
		assertEquals("Error 3007: The activation server could not be reached. Check your network and proxy settings.\n"
				+ "You can also activate manually at @URL, or write to @EMAIL.", errors.getErrorMessage("3007"));
		assertEquals("Error 9999: Internal Error", errors.getErrorMessage("9999"));
		// 9999 gets the code prefix with the Internal Error text, while a key that is not a code
		// gives the bare text.
		assertEquals("Internal Error", errors.getErrorMessage("noSuchKey"));
	}
}
