package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegistrationTest
{
  private static RegistrationResponse response(String address)
  {
    RegistrationResponse response = new RegistrationResponse();
    response.setRegistration(new RegistrationResult(address, 42));
    return response;
  }

  @Test
  public void formResultAndMessages()
  {
    assertEquals("email", RegistrationInfo.fieldNames[RegistrationInfo.EMAIL]);
    assertEquals("snaap", RegistrationInfo.fieldNames[RegistrationInfo.SN_AAP]);
    String[] addresses = {null, "127.1.42", "127.0.0.1", "127.1.0.0", "10.1.42.4", "127.1.41.4", "127.1.42.9",
                          "127.1.42.4", "127.1.42.5", "127.1.42.6", "127.1.42.7", "127.1.42.8"};
    int[] codes = {10, 10, 12, 12, 11, 11, 11, 13, 14, 15, 16, 17};
    for (int i = 0; i < addresses.length; i++)
      assertEquals(addresses[i], codes[i], new RegistrationResult(addresses[i], 42).resultCode);
    assertSame(RegistrationResponse.successMessages, response("127.1.42.4").getMessages());
    assertSame(RegistrationResponse.invalidSerialMessages, response("127.1.42.5").getMessages());
    assertSame(RegistrationResponse.licenseMaxedMessages, response("127.1.42.6").getMessages());
    assertSame(RegistrationResponse.lastLicenseMessages, response("127.1.42.7").getMessages());
    assertSame(RegistrationResponse.maxUsersMessages, response("127.1.42.8").getMessages());
    assertEquals("Invalid serial number.", RegistrationResponse.invalidSerialMessages[0]);
  }

  @Test
  public void responseFlags()
  {
    RegistrationResponse invalid = response("127.0.0.1");
    assertTrue(invalid.isFailed());
    assertFalse(invalid.isUsable());
    RegistrationResponse maxUsers = response("127.1.42.8");
    assertFalse(maxUsers.isFailed());
    assertFalse(maxUsers.isUsable());
    RegistrationResponse lastLicense = response("127.1.42.7");
    assertTrue(lastLicense.isUsable());
    assertTrue(lastLicense.isSuccessful());
  }
}
