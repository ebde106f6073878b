package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip and jar archives found in templates.
 */
public class ArchiveUtil
{
  public static boolean isArchive(String name)
  {
    String lower = name.toLowerCase();
    return lower.endsWith(".zip") || lower.endsWith(".jar");
  }

  /**
   * The folder an archive is expanded into: its name without the extension, so "a.jar" gives "a".
   */
  public static String getArchiveFolderName(File archive)
  {
    String name = archive.getName();
    // The name must contain a dot, as every name isArchive accepts does; "a.b.zip" gives "a.b".
    return name.substring(0, name.lastIndexOf('.'));
  }

  public static void extractArchive(File archive, String destination) throws IOException
  {
    extract(archive, destination, null, null);
  }

  /**
   * Extracts only the entries whose names the pattern matches, each under its name with the
   * matches replaced by replacement.
   */
  public static void extractMergeResources(File archive, String destination, RegexPattern pattern, String replacement) throws IOException
  {
    extract(archive, destination, pattern, replacement);
  }

  private static void extract(File archive, String destination, RegexPattern pattern, String replacement) throws IOException
  {
    ZipFile zipFile = new ZipFile(archive);
    try
    {
      File base = new File(destination).getCanonicalFile();
      for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); )
      {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        String name = entry.getName();
        if (pattern != null)
        {
          // An entry whose name the replacement leaves unchanged is skipped.
          String renamed = pattern.replace(name, replacement);
          if (renamed.equals(name))
            continue;
          name = renamed;
        }
        File target = new File(base, name);
        // The resolved path must lie strictly below base, so "../x" or an entry resolving to base
        // itself aborts extraction, leaving earlier entries written. The added separator keeps
        // "outX" from matching base "out".
        if (!target.getCanonicalPath().startsWith(base.getPath() + File.separator))
          throw new IOException("entry is outside of " + base + ": " + entry.getName());
        if (entry.isDirectory())
          target.mkdirs();
        else
        {
          target.getParentFile().mkdirs();
          new LocalFile(target.getPath()).copyFrom(zipFile.getInputStream(entry));
        }
      }
    }
    finally
    {
      zipFile.close();
    }
  }
}
