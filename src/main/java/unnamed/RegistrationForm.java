package unnamed;

/**
 * The registration form whose fields RegistrationInfo names.
 */
public class RegistrationForm
{
}
