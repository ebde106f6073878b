package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * A template kept as a zip archive, opened for reading.
 */
public class ZippedTemplate extends Template
{
  public File templateFile;
  public ZipFile zipFile;

  public ZippedTemplate(String absolutePath) throws IOException
  {
    super(absolutePath);
    templateFile = new File(absolutePath);
    // Opened here and kept open. A missing or unreadable archive makes the constructor throw an
    // IOException.
    zipFile = new ZipFile(templateFile);
  }
}
