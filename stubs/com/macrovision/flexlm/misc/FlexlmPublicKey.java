package com.macrovision.flexlm.misc;

import java.security.PublicKey;

/**
 * Stand-in for the licensing SDK's vendor public key (outside code, not shipped): the key bytes
 * given as a hex string, for one vendor. The stand-in verifies no signature with it.
 */
public class FlexlmPublicKey implements PublicKey {
	private final String vendor;
	private final byte[] encoded;

	public FlexlmPublicKey(String vendor, String hex) {
		this.vendor = vendor;
		encoded = new byte[hex.length() / 2];
		for (int i = 0; i < encoded.length; i++)
			encoded[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
	}

	public String getAlgorithm() {
		return "EC";
	}

	public String getFormat() {
		return "RAW";
	}

	public byte[] getEncoded() {
		return (byte[]) encoded.clone();
	}

	public String toString() {
		return vendor + " public key, " + encoded.length + " bytes";
	}
}
