package unnamed;

import java.io.InputStream;

/**
 * A class file to be read by MainClassDetector.parse, and what it learns of it. Names use '/'
 * separators, as in the class file.
 */
public class ClassFileInfo
{
  /**
   * Set by the caller before parsing. parse reads from it but never closes it.
   */
  public InputStream input;
  public String className;
  public String packageName;
  public String shortName;
  public boolean hasMainMethod;
}
