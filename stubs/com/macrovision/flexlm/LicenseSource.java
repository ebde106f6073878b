package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's licence source (outside code, not shipped): a licence server
 * ("port@host") for a vendor. It is a licence check that never grants: it makes no connection, and
 * every call that needs the server (feature list, user list, checkout) is refused with the SDK
 * error "cannot connect to license server" (major -15).
 */
public class LicenseSource {
	/** No licence file or server named. */
	static final int LM_NOCONFFILE = -1;
	/** Cannot connect to the licence server. */
	static final int LM_CANTCONNECT = -15;
	/** Invalid parameter. */
	static final int LM_BADPARAM = -42;

	private final String server;
	private final VendorInfo vendorInfo;
	private final ConnectionDataAdapter connectionData;
	private boolean dateSetbackDetection;

	private LicenseSource(String server, VendorInfo vendorInfo, ConnectionDataAdapter connectionData) {
		this.server = server;
		this.vendorInfo = vendorInfo;
		this.connectionData = connectionData;
	}

	public static LicenseSource createLicenseSource(String server, VendorInfo vendorInfo, ConnectionDataAdapter connectionData) throws FlexlmException {
		if (server == null || server.trim().length() == 0)
			throw new FlexlmException(LM_NOCONFFILE, "No license server or file specified");
		return new LicenseSource(server.trim(), vendorInfo, connectionData);
	}

	public void enableDateSetbackDetection(boolean on) {
		dateSetbackDetection = on;
	}

	public String[] getFeatureList() throws FlexlmException {
		throw refuse("feature list");
	}

	public Userlist getUserlist(String vendor, String feature) throws FlexlmException {
		throw refuse("user list of " + vendor + " " + feature);
	}

	void checkout(FeatureSpecifier feature, int count) throws FlexlmException {
		throw refuse("checkout of " + count + " " + feature);
	}

	private FlexlmException refuse(String what) {
		return new FlexlmException(LM_CANTCONNECT, "Cannot connect to license server system " + server
				+ " (vendor " + vendorInfo.getVendorName() + ", timeout " + connectionData.getServerTimeOut() + "s) for the " + what);
	}
}
