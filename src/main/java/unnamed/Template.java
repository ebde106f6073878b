package unnamed;

/**
 * An installer template, known by the absolute path of its file.
 */
public class Template
{
  /**
   * Set only at construction here, and nothing checks that the path is absolute.
   */
  public String absolutePath;

  public Template(String absolutePath)
  {
    this.absolutePath = absolutePath;
  }
}
