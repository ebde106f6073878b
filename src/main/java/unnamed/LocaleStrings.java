package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The texts shown to the user, read from LocaleStrings.properties beside this class. A key with
 * no text gives the key itself.
 */
public class LocaleStrings
{
  private static Properties strings = new Properties();

  /**
   * Runs once, when the class is first used. If reading fails, every key maps to itself.
   */
  static
  {
    try
    {
      InputStream in = LocaleStrings.class.getResourceAsStream("LocaleStrings.properties");
      strings.load(in);
      in.close();
    }
    catch (IOException e)
    {
      System.err.println("LocaleStrings: " + e);
    }
  }

  public static String getString(String key)
  {
    return strings.getProperty(key, key);
  }
}
