package com.macrovision.flexlm;

import java.security.PublicKey;

/**
 * Stand-in for the licensing SDK's vendor description (outside code, not shipped): a vendor's
 * name, public keys per strength, seeds and keys, written by each vendor as a subclass (see
 * CreateVendorInfo). The stand-in never verifies a signature with them.
 */
public abstract class VendorInfo {

	public VendorInfo() throws FlexlmException {
	}

	public abstract String getVendorName();

	public abstract PublicKey getPublicKey(int strength);

	public abstract int[] getEncryptionSeeds();

	public abstract int[] getVendorKeys();

	public abstract int[] getCroKeys();

	public abstract int getDefaultStrength();
}
