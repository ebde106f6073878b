package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A compiled regular expression.
 */
public class RegexPattern
{
  private Pattern pattern;

  public RegexPattern(String expression) throws RegexException
  {
    try
    {
      // PatternSyntaxException is unchecked, so it is wrapped to make callers handle a bad
      // expression.
      pattern = Pattern.compile(expression);
    }
    catch (PatternSyntaxException e)
    {
      throw new RegexException(e.getMessage());
    }
  }

  /**
   * Replaces every match in input with replacement, taken literally.
   */
  public String replace(String input, String replacement)
  {
    // quoteReplacement stops '$' and '\' in replacement from being read as group references.
    return pattern.matcher(input).replaceAll(Matcher.quoteReplacement(replacement));
  }
}
