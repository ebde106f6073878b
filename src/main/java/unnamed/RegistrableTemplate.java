/*
 * Template that adds itself to the shared TemplateRegistry and saves it in registerSelf.
 */
package unnamed;

public class RegistrableTemplate extends Template
{

  public RegistrableTemplate(String absolutePath)
  {
    super(absolutePath);
  }

  public void registerSelf()
  {
    TemplateRegistry.getInstance().add(this);
    TemplateRegistry.getInstance().save();
  }

}
