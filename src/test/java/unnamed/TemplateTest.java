package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  // Writes a zip of name -> content pairs.
  private static void zip(OutputStream os, Object... entries) throws IOException
  {
    ZipOutputStream zip = new ZipOutputStream(os);
    for (int i = 0; i < entries.length; i += 2)
    {
      zip.putNextEntry(new ZipEntry((String) entries[i]));
      zip.write(entries[i + 1] instanceof byte[] ? (byte[]) entries[i + 1] : ((String) entries[i + 1]).getBytes());
    }
    zip.close();
  }

  private ZippedTemplate template(Object... entries) throws IOException
  {
    File file = tmp.newFile("t.zip");
    zip(new FileOutputStream(file), entries);
    return new ZippedTemplate(file.getAbsolutePath());
  }

  private static String read(File dir, String name) throws IOException
  {
    return Files.readString(new File(dir, name).toPath());
  }

  @Test
  public void unpacksMergeResourcesAndRenamesDescriptor() throws Exception
  {
    File dest = new File(tmp.getRoot(), "out");
    UnpackedTemplate unpacked = new TemplateUnpacker(template("InstallScript.iap_xml", "<x/>",
                                                              "$IA_MERGE_RESOURCES$/lib_12/a.txt", "merged"), dest).unpack();
    assertEquals("merged", read(dest, "resources/a.txt"));
    unpacked.renameIapXml("Setup");
    assertEquals("<x/>", read(dest, "Setup.iap_xml"));
    assertFalse(new File(dest, "InstallScript.iap_xml").exists());
  }

  @Test
  public void unpackRules() throws Exception
  {
    ByteArrayOutputStream inner = new ByteArrayOutputStream();
    zip(inner, "x.txt", "in");
    File dest = new File(tmp.getRoot(), "out");
    new TemplateUnpacker(template("contents/c.txt", "c", "locales/en.txt", "en", "lib/inner.zip", inner.toByteArray()), dest).unpack();
    assertFalse(new File(dest, "contents").exists());
    assertEquals("en", read(dest, "zgtmplocales/en.txt"));
    assertEquals("in", read(dest, "lib/inner/x.txt"));

    File dest2 = new File(tmp.getRoot(), "out2");
    tmp.newFolder("t2");
    File evil = new File(tmp.getRoot(), "evil.txt");
    File zip2 = new File(tmp.getRoot(), "t2/t.zip");
    zip(new FileOutputStream(zip2), "../evil.txt", "e");
    try
    {
      new TemplateUnpacker(new ZippedTemplate(zip2.getAbsolutePath()), dest2).unpack();
      fail();
    }
    catch (TemplateException e)
    {
      assertTrue(e.getMessage().contains("outside"));
    }
    assertFalse(evil.exists());
  }

  @Test
  public void registerSelfSavesRegistry() throws Exception
  {
    String home = System.getProperty("user.home");
    System.setProperty("user.home", tmp.getRoot().getPath());
    try
    {
      File file = tmp.newFile("a.zip");
      new RegistrableTemplate(file.getAbsolutePath()).registerSelf();
      assertTrue(Files.readAllLines(new File(tmp.getRoot(), TemplateRegistry.registryFileName).toPath()).contains(file.getAbsolutePath()));
    }
    finally
    {
      System.setProperty("user.home", home);
    }
  }
}
