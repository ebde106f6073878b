/*
 * Classifies a dotted address given with a serial number into a resultCode, chosen once in the
 * constructor. Fewer than four parts gives 10, either reserved address gives 12, and anything not
 * of the form 127.1.<serial>.<valid last octet> gives 11. Otherwise classifyLicense maps the
 * fourth part to a code from 11 to 17. isInvalid, isRejected and isLimited then group the codes,
 * and each widens the one before.
 */
package unnamed;

import java.util.StringTokenizer;

public class RegistrationResult
{
	private String address;
    public static final String reservedAddressA[] =
    {
    	  "127", "1", "0", "0"
    };
    public static final String reservedAddressB[] =
    {
    	  "127", "0", "0", "1"
    };
    private String octets[] =
	{
		  "", "", "", ""
	};
    private String firstOctet = "127";
    private String secondOctet = "1";
    private String lastOctets[] =
	{
		  "0", "1"
	};
    /**
     * Every constructor path overwrites this initial value with a code from 10 to 17.
     */
    public int resultCode = 0xffffff9d;
    private int serial;

	public RegistrationResult(String s, int i)
	{
		address = s;
		serial = i;
		if(hasTooFewParts())
			resultCode = 10;
		else
		{
			splitOctets();
			if(octetsMatch( reservedAddressA ) || octetsMatch( reservedAddressB ) )
				resultCode = 12;
			else if( !isLocalLicenseHost() )
				resultCode = 11;
			else
				classifyLicense();
		}
	}

	private void splitOctets()
	{
		StringTokenizer tokenizer = new StringTokenizer(address, ".");
		// Extra parts are ignored, so "127.1.42.5.9" is judged by its first four.
		for(int cntr = 0; tokenizer.hasMoreTokens() && cntr < 4; cntr++)
          octets[cntr] = tokenizer.nextToken();
	}

	private boolean hasTooFewParts()
	{
		if(address == null || "".equals(address.trim()))
			return true;
		StringTokenizer tokenizer = new StringTokenizer(address, ".");
		// StringTokenizer skips empty parts, so "127..1.0" counts three tokens and is too few.
		if(tokenizer.countTokens() < 4)
			return true;
		return false;
	}

	private boolean isLocalLicenseHost()
	{
		// The serial's decimal form must equal the third part exactly: serial 42 needs 127.1.42.x,
		// and "042" does not match.
		String serialLast2 = (new Integer(serial)).toString();
		return firstOctet.equals(octets[0]) && secondOctet.equals(octets[1]) && serialLast2.equals(octets[2]) && hasValidLastOctet();
	}

	private boolean hasValidLastOctet()
	{
		for(int cntr = 0; cntr < RegistrationBase.validLastOctets.length; cntr++)
			if(RegistrationBase.validLastOctets[cntr].equals(octets[3]))
				return true;
		return false;
	}

	private boolean octetsMatch(String octetArray[])
	{
		if(octetArray.length != octets.length)
			return false;
		for(int cntr = 0; cntr < octetArray.length; cntr++)
			if(!octetArray[cntr].equals(octets[cntr]))
				return false;
		return true;
	}

	private void classifyLicense()
	{
		String lastOct = octets[3];
		if(RegistrationBase.registeredOctet.equals(lastOct))
      { 
			resultCode = 13;
      }
		else if("5".equals(lastOct))
      { 
			resultCode = 14;
      }
		else if("6".equals(lastOct))
      { 
			resultCode = 15;
      }
		else if("7".equals(lastOct))
      { 
			resultCode = 16;
        }
		else if("8".equals(lastOct))
      {
			resultCode = 17;
		}
		else
			resultCode = 11;
	}

	/**
	 * Rejected means invalid or code 14 or 17, and limited adds 15 and 16, so 13 is the only code
	 * that none of the three checks report.
	 */
	public boolean isRejected()
	{
		return isInvalid() || resultCode == 14 || resultCode == 17;
	}

	public boolean isLimited()
	{
		return isRejected() || resultCode == 16 || resultCode == 15;
	}

	public boolean isInvalid()
	{
		return resultCode == 10 || resultCode == 11 || resultCode == 12;
	}

}
