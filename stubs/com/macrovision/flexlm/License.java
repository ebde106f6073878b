package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's licence of one feature from a source (outside code, not
 * shipped). Checkout asks the source, which refuses every checkout.
 */
public class License {
	private final FeatureSpecifier feature;
	private final LicenseSource source;

	public License(FeatureSpecifier feature, LicenseSource source) {
		this.feature = feature;
		this.source = source;
	}

	public void checkout(int count) throws FlexlmException {
		source.checkout(feature, count);
	}
}
