package com.zerog.common.java.lang;

/**
 * Stand-in for the installer host program's string helper: the xor and escaped-unicode encoding
 * that UserMachineCode uses to keep its machine code as one line of plain ASCII in a file.
 */
public class StringUtil
{
  /**
   * Xors each char of text with the key's chars in turn, so doing it twice with the same key gives
   * the text back. An empty key leaves the text as it is.
   */
  public static String xor(String key, String text)
  {
    if (key.length() == 0)
      return text;
    StringBuffer result = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
      result.append((char) (text.charAt(i) ^ key.charAt(i % key.length())));
    return result.toString();
  }

  /**
   * Writes the backslash and every char outside printable ASCII as a backslash, 'u' and four hex
   * digits.
   */
  public static String convertToEscapedUnicode(String text)
  {
    StringBuffer result = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c < 0x20 || c > 0x7e || c == '\\')
        result.append(String.format("\\u%04x", (int) c));
      else
        result.append(c);
    }
    return result.toString();
  }

  /**
   * Turns each backslash, 'u' and four hex digits back into its char; anything else is kept.
   */
  public static String convertFromEscapedUnicode(String text)
  {
    StringBuffer result = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u')
      {
        result.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
        i += 5;
      }
      else
        result.append(c);
    }
    return result.toString();
  }
}
