package unnamed;

/**
 * Hands out the files that templates are written to.
 */
public class FileAccess
{
  private static FileAccess instance = null;

  private FileAccess()
  {
  }

  public static FileAccess getInstance()
  {
    if (instance == null)
      instance = new FileAccess();

    return instance;
  }

  /**
   * Each call returns a new LocalFile, and nothing exists on disk until it is written.
   */
  public LocalFile getFile(String path)
  {
    return new LocalFile(path);
  }
}
