package unnamed;

/**
 * Detail messages, written to standard error.
 */
public class DebugLog
{
  /**
   * There is no level or switch, so every message is always printed.
   */
  public static void log(String message)
  {
    System.err.println(message);
  }
}
