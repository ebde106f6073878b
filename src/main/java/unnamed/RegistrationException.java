/*
 * Checked exception built with or without a detail message.
 */
package unnamed;

public class RegistrationException extends Exception 
{
    public RegistrationException(){}
    
    public RegistrationException(String s)
    {
        super(s);
    } 
}
