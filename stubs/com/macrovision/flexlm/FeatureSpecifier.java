package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's feature request (outside code, not shipped): a feature name and
 * the version asked for.
 */
public class FeatureSpecifier {
	private final String name;
	private final String version;

	public FeatureSpecifier(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name + " " + version;
	}
}
