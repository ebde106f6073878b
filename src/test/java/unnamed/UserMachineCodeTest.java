package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserMachineCodeTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void writesCodeOnceAndReadsItBack() throws Exception
  {
    String home = System.getProperty("user.home"), user = System.getProperty("user.name");
    System.setProperty("user.home", tmp.getRoot().getPath());
    // A name beyond ASCII makes the stored code need escaping.
    System.setProperty("user.name", "j\u00f6\\rg");
    try
    {
      String code = UserMachineCode.getMachineCode();
      File file = new File(tmp.getRoot(), UserMachineCode.propertiesFileName);
      String stored = Files.readString(file.toPath());
      assertTrue(code, code.matches("[0-9a-f]{64}"));
      assertEquals(code, UserMachineCode.getMachineCode());
      assertEquals(stored, Files.readString(file.toPath()));
      assertTrue(stored.contains("\\u"));
      assertTrue(UniqueTokenBuilder.buildUniqueToken("salt").matches("[0-9a-f]{64}"));
    }
    finally
    {
      System.setProperty("user.home", home);
      System.setProperty("user.name", user);
    }
  }
}
