package com.pelrilor.cube.license;

/**
 *
 * Class for generating license exceptions. General error exceptions 
 * in the flexlm system would be reported from this exception
 * The message is usually the corresponding code to the exception
 * 
 */
public class JLicenseException extends Exception
{
  /**
   * Holds the code or text given to the constructor, and getMessage returns it instead of the
   * inherited message.
   */
  String message = "";
  
  public JLicenseException( String m)
  {
    message = m;
  }
  
  public String getMessage()
  {
    return message;
  }  
}
