package unnamed;

/**
 * A regular expression that does not compile.
 */
public class RegexException extends Exception
{
  /**
   * Carries only the compiler's message; the original exception is not kept as the cause.
   */
  public RegexException(String message)
  {
    super(message);
  }
}
