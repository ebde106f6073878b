package unnamed;

/**
 * A template that cannot be handled; each thrower makes its own subclass.
 */
public abstract class TemplateException extends Exception
{
  /**
   * Abstract, so throwers use an anonymous subclass such as new TemplateException(msg){}.
   */
  public TemplateException(String message)
  {
    super(message);
  }
}
