package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's error (outside code, not shipped). The major code is the SDK's
 * negative error number; callers turn it into their 4000-based codes (4000 - major).
 */
public class FlexlmException extends Exception {
	private final int major;

	public FlexlmException(int major, String message) {
		super(message + " (" + major + ")");
		this.major = major;
	}

	public int getMajor() {
		return major;
	}
}
