package unnamed;

import java.util.Enumeration;

/**
 * Turns a sequence of strings into one short token.
 */
public interface TokenDigester
{
  /**
   * The enumeration is raw, so parts of any type can be passed.
   */
  public String digest(Enumeration parts);
}
