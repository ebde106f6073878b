package unnamed;

/**
 * What the registration classes share: the last parts of a reply address that RegistrationResult
 * accepts. registeredOctet gives a completed registration and "5" to "8" follow it.
 */
public class RegistrationBase
{
  public static final String registeredOctet = "4";
  /**
   * registeredOctet comes first, so index 0 is the completed registration.
   */
  public static final String validLastOctets[] =
  {
    registeredOctet, "5", "6", "7", "8"
  };
}
