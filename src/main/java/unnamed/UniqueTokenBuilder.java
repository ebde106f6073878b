/*
 * Digests the current time in milliseconds, the local host address when it can be found, and the
 * salt, in that order, into one token string.
 */
package unnamed;

import java.net.InetAddress;
import java.util.Vector;

public class UniqueTokenBuilder
{
  public static String buildUniqueToken(String salt)
  {
    TokenDigester digester = new DefaultTokenDigester();
    Vector trailers = new Vector();
    trailers.addElement(Long.toString(System.currentTimeMillis()));
    try
    {
      InetAddress addr = InetAddress.getLocalHost();
      trailers.addElement(addr.getHostAddress());
    }
    catch(Exception e)
    {
      // the host address is optional
    }
    trailers.addElement(salt);
    return digester.digest(trailers.elements());
  }
}
