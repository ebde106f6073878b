package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file on this machine.
 */
public class LocalFile extends File
{
  public LocalFile(String path)
  {
    super(path);
  }

  /**
   * name is resolved against directory, as in File.
   */
  public LocalFile(String directory, String name)
  {
    super(directory, name);
  }

  /**
   * Replaces the file's content with the rest of the stream, then closes both.
   */
  public void copyFrom(InputStream in) throws IOException
  {
    // This creates the file or truncates it, so a copy that fails leaves it partly written.
    OutputStream out = new FileOutputStream(this);
    try
    {
      in.transferTo(out);
    }
    finally
    {
      out.close();
      in.close();
    }
  }
}
