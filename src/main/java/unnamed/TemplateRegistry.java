/*
 * Keeps one list of template paths for the whole process, filled from a file in the user's home
 * directory when getInstance is first called. add changes only the list in memory; nothing reaches
 * the file until save rewrites it whole.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The templates known to the user: one absolute path a line, in a file in the home directory.
 */
public class TemplateRegistry
{
  private static TemplateRegistry instance = null;
  /**
   * Read again by every load and save, so a new name has effect only on calls made after the
   * change.
   */
  public static String registryFileName = ".template.registry";
  private Vector paths = new Vector();

  private TemplateRegistry()
  {
  }

  // Reads the saved registry on first use.
  public static TemplateRegistry getInstance()
  {
    if (instance == null)
    {
      instance = new TemplateRegistry();
      instance.load();
    }

    return instance;
  }

  private static File getRegistryFile()
  {
    return new File(System.getProperty("user.home"), registryFileName);
  }

  private void load()
  {
    File file = getRegistryFile();
    if (!file.exists())
      return;
    try
    {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      // Blank lines and repeated lines are dropped, so a file naming the same path twice loads one
      // entry.
      for (String line = reader.readLine(); line != null; line = reader.readLine())
        if (line.length() > 0 && !paths.contains(line))
          paths.addElement(line);
      reader.close();
    }
    catch (IOException e)
    {
      System.err.println("TemplateRegistry: could not read " + file + ": " + e);
    }
  }

  public void add(Template template)
  {
    // Paths compare as exact strings, so one file written two different ways gets two entries.
    if (!paths.contains(template.absolutePath))
      paths.addElement(template.absolutePath);
  }

  // Failures are only reported on standard error.
  public void save()
  {
    File file = getRegistryFile();
    try
    {
      // Opening truncates the file. PrintWriter does not throw on write errors, so only a failure
      // to open reaches the catch below.
      PrintWriter writer = new PrintWriter(new FileOutputStream(file));
      for (int i = 0; i < paths.size(); i++)
        writer.println(paths.elementAt(i));
      writer.close();
    }
    catch (IOException e)
    {
      System.err.println("TemplateRegistry: could not save " + file + ": " + e);
    }
  }
}
