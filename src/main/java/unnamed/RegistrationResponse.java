package unnamed;

public class RegistrationResponse
{
	public RegistrationResult registration = null;
	/**Messages that occur during a successful registration*/
	public static final String[] successMessages =
	{
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.registrationComplete"),
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.successMustRestart")
	};
	/**Messages that occur when a given serial number is invalid*/
	public static final String[] invalidSerialMessages =
	{
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.invalidSerialNumber"),
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.iaDoesNotRecognizeSerialNumber")
	};
	/**Messages that occur when a given serial number has been used to too many times*/
	public static final String[] maxUsersMessages =
	{
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.maxUsersForSerialNumberExceeded"),
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.serialNumberAlreadyRegisteredToMaxUsers")
	};
	/**Messages when the registration has succeeded but this is the last user registration for the given serial number*/
	public static final String[] lastLicenseMessages =
	{
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.registrationComplete"),
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.registrationSuccessfulUsingLastLicense")
	};
	/**Messages when the registration has succeeded but the license is now full*/
	public static final String[] licenseMaxedMessages =
	{
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.registrationComplete"),
		  LocaleStrings.getString("Designer.Customizer.RegistrationResponse.registrationSuccessfulButLicenseMaxed")
	};

	/**
	 * Only limited results are kept: invalid, rejected, or codes 15 and 16. Any other result
	 * leaves registration null.
	 */
	public void setRegistration(RegistrationResult registration)
	{
		if (registration.isLimited())
          this.registration = registration;
	}
	public boolean isFailed()
	{
		// With no stored result this is false, isUsable is true, isSuccessful is false and
		// getMessages gives the success messages.
		if (registration != null)
			return registration.isInvalid();
		return false;
	}
	public boolean isUsable()
	{
		if (registration != null)
			return !registration.isRejected();
		return true;
	}
	/**
	 * Same test as isUsable, except that it gives false when no result was stored.
	 */
	public boolean isSuccessful()
    {
    	if ( registration != null)
    		return !registration.isRejected(); 
    	return false;
    }
	/**
	 * Codes 14 to 17 come from RegistrationResult; any other code gives the success messages.
	 */
	public String[] getMessages()
	{
		if (registration == null)
			return successMessages;
		if (registration.resultCode == 14)
			return invalidSerialMessages;
		if (registration.resultCode == 17)
			return maxUsersMessages;
		if (registration.resultCode == 16)
			return lastLicenseMessages;
		if (registration.resultCode == 15)
			return licenseMaxedMessages;
		return successMessages;
	}

}
