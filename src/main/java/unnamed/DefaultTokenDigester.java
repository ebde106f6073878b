/*
 * Runs every part's toString, in enumeration order, through one SHA-256 digest and spells the
 * result in hex. The parts run together with no separator, so ["ab", "c"] and ["a", "bc"] give the
 * same token.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

/**
 * The SHA-256 digest of the parts' UTF-8 bytes, in order, as 64 lower-case hex digits.
 */
public class DefaultTokenDigester implements TokenDigester
{
  public String digest(Enumeration parts)
  {
    MessageDigest md;
    try
    {
      md = MessageDigest.getInstance("SHA-256");
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
    while (parts.hasMoreElements())
      md.update(parts.nextElement().toString().getBytes(StandardCharsets.UTF_8));
    StringBuffer hex = new StringBuffer();
    byte[] bytes = md.digest();
    // Masking with 0xff stops a negative byte such as -1 from printing as ffffffff.
    for (int i = 0; i < bytes.length; i++)
      hex.append(String.format("%02x", bytes[i] & 0xff));
    return hex.toString();
  }
}
