/*
 * Keeps a per-user machine code in a properties file in the user's home directory. On first use,
 * getMachineCode builds a token with UniqueTokenBuilder, combines it with user.name through
 * StringUtil.xor, escapes it and writes it as one line. Every call then reads that line back and
 * undoes the escaping and the xor step. All work is static, so the instance from getInstance holds
 * no state.
 */
package unnamed;

import com.zerog.common.java.lang.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class UserMachineCode
{
  private static UserMachineCode instance = null;
  public static String propertiesFileName = ".installanywhere.user.properties";

  private UserMachineCode()
  {
  }

  // Returns the single shared instance.
  public static UserMachineCode getInstance()
  {
    if (instance == null)
      instance = new UserMachineCode();

    return instance;
  }

  // The machine code is kept in a file in the user's home directory.
  private static LocalFile getUserPropertiesFile()
  {
    return new LocalFile(System.getProperty("user.home"), propertiesFileName);
  }

  private static boolean userFileExists()
  {
    return getUserPropertiesFile().exists();
  }

  // Encodes a unique token with the user name and escapes it for storage.
  private static String buildMachineCode()
  {
    String seed = UniqueTokenBuilder.buildUniqueToken("InstallAnywhere");
    String name = StringUtil.xor(System.getProperty("user.name"), seed);

    name = StringUtil.convertToEscapedUnicode(name);
    return name;
  }

  private static String decodeMachineCode(String contents)
  {
    contents = StringUtil.convertFromEscapedUnicode(contents);
    // Undoes buildMachineCode's two steps in reverse order, using the user.name current at read
    // time.
    contents = StringUtil.xor(System.getProperty("user.name"), contents);

    return contents;
  }

  // Creates the machine code on first use, then reads it back.
  public static String getMachineCode()
  {
    try
    {
      // The file is written only when missing, so a code once stored is reused by every later
      // call.
      if (!userFileExists())
        writeMachineCode();

      String contents = readMachineCode();

      return contents;
    }
    catch (IOException e)
    {
      System.err.println("WAS UNABLE TO CREATE UNIQUE MACHINE CODE");
      System.err.println(e);
      e.printStackTrace();
      // Any read or write failure gives null, so callers must handle a missing code.
      return null;
    }
  }

  private static void writeMachineCode() throws FileNotFoundException
  {
    String machineCode = buildMachineCode();
    PrintWriter writer = new PrintWriter(new FileOutputStream(getUserPropertiesFile()));
    writer.println(machineCode);
    writer.flush();
    writer.close();
  }

  private static String readMachineCode() throws FileNotFoundException, IOException
  {
    BufferedReader reader;
    reader = new BufferedReader(new FileReader(getUserPropertiesFile()));
    // Only the first line is used; an empty file makes readLine return null, which is passed on to
    // decodeMachineCode.
    String machineCode = reader.readLine();
    reader.close();
    return decodeMachineCode(machineCode);
  }
}
