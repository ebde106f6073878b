package com.certicom.ecc.jcae;

import java.security.Provider;

/**
 * Stand-in for the Certicom elliptic-curve crypto provider (outside code, not shipped) that
 * CreateVendorInfo registers with java.security.Security. It offers no algorithms: nothing here
 * signs or verifies.
 */
public class Certicom extends Provider {

	public Certicom() {
		super("Certicom", "1.0", "Stand-in for the Certicom ECC provider; offers no algorithms");
	}
}
