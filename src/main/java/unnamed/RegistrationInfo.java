/*
 * Declares numeric ids for registration form fields, ERR through SN_OTHER, along with per-instance
 * user name, email and form state on top of RegistrationBase; the ids are public static and not
 * final.
 */
package unnamed;

public class RegistrationInfo extends RegistrationBase
{
  public static int ERR        = 0;
  public static int FIRST_NAME = 1;
  public static int LAST_NAME  = 2;
  public static int COMPANY    = 3;
  public static int ADDR       = 4;
  public static int ADDR2       = 5;
  public static int CITY       = 6;
  public static int STATE      = 7;
  public static int ZIP        = 8;
  public static int COUNTRY    = 9;
  public static int PHONE      = 10;
  public static int EMAIL      = 11;
  public static int SN_STAND   = 12;
  public static int SN_WEST    = 13;
  public static int SN_EAST    = 14;
  public static int SN_AAP     = 15;
  public static int SN_OTHER   = 16;
  /**
   * The position matches the id, so fieldNames[CITY] is "city" and fieldNames[SN_AAP] is "snaap";
   * names are lowercase with no separators.
   */
  public static String fieldNames[] = {"err",
                                       "firstname",
                                       "lastname",
                                       "company",
                                       "addr",
                                       "addr2",
                                       "city",
                                       "state",
                                       "zip",
                                       "country",
                                       "phone",
                                       "email",
                                       "snstand",
                                       "snwest",
                                       "sneast",
                                       "snaap"};
  /**
   * These hold the same two leading octets RegistrationResult compares against and the four parts
   * it splits an address into.
   */
  private static String localIpPrefix = "127.1";
  private static int ipPartCount = 4;
  private String userName = "";
  private String userEmail = "";
  private RegistrationForm form = null;
}
