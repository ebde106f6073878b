package com.certicom.ecc.system;

/**
 * Stand-in for the Certicom provider's system settings (outside code, not shipped): one shared
 * configuration holding the conformance level and the point compression mode.
 */
public class SystemConfig {
	private static final SystemConfig config = new SystemConfig();

	private int conformance;
	private int ptCompression;

	public static SystemConfig getConfig() {
		return config;
	}

	public synchronized void setConformance(int conformance) {
		this.conformance = conformance;
	}

	public synchronized void setPtCompression(int ptCompression) {
		this.ptCompression = ptCompression;
	}
}
