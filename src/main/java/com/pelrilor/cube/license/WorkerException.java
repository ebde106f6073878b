package com.pelrilor.cube.license;

/**
 * Exception to be thrown from the task
 *
 */
public class WorkerException extends Exception
{
  /**
   * Title of the exception
   */
  private String title;
  
  /**
   * Constructs with a title
   * @param title the title
   * @param message the message
   */
  public WorkerException(String title, String message)
  {
    // The message is kept by Exception, and the title is stored separately for callers that read
    // it with getTitle.
    super(message);
    this.title = title;
  }
  
  /**
   * 
   * @return the title
   */
  public String getTitle()
  {
    return title;
  }
}
