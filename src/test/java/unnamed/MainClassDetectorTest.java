package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainClassDetectorTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  // Compiles each "Name" -> source pair into one folder and returns that folder.
  private File compile(String... namesAndSources) throws Exception
  {
    File src = tmp.newFolder(), out = tmp.newFolder();
    // List.of gives an immutable list, so it is copied before the source paths are added.
    List<String> args = new ArrayList<String>(List.of("-d", out.getPath()));
    for (int i = 0; i < namesAndSources.length; i += 2)
    {
      File f = new File(src, namesAndSources[i] + ".java");
      Files.writeString(f.toPath(), namesAndSources[i + 1]);
      args.add(f.getPath());
    }
    // 0 is the compiler's success code; its messages go to the standard streams.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    return out;
  }

  /**
   * expected is what parse must return for this file, which need not match hasMainMethod.
   */
  private ClassFileInfo parse(File classFile, boolean expected) throws Exception
  {
    ClassFileInfo info = new ClassFileInfo();
    info.input = new FileInputStream(classFile);
    assertEquals(expected, MainClassDetector.parse(info));
    info.input.close();
    return info;
  }

  @Test
  public void findsTheClassWithMain() throws Exception
  {
    File out = compile("App", "package p; public class App { public static void main(String[] a) { System.out.println(1); } }",
                       "Plain", "package p; public class Plain { int x() { return 2; } }");
    List<String> found = new ArrayList<String>();
    // Every class in p is parsed, and only App.class may come out with a main method.
    for (File f : new File(out, "p").listFiles())
      if (parse(f, f.getName().equals("App.class")).hasMainMethod)
        found.add(f.getName());
    assertEquals(List.of("App.class"), found);
    ClassFileInfo app = parse(new File(out, "p/App.class"), true);
    // className keeps the '/' separators of the class file; packageName and shortName are its two
    // sides of the last '/'.
    assertEquals("p/App", app.className);
    assertEquals("p", app.packageName);
    assertEquals("App", app.shortName);
    assertFalse(parse(new File(out, "p/Plain.class"), false).hasMainMethod);
  }

  @Test
  public void onlyPublicStaticMainOfStringArrayCounts() throws Exception
  {
    File out = compile("Inst", "public class Inst { public void main(String[] a) {} }",
                       "Priv", "public class Priv { static void main(String[] a) {} }",
                       "Ints", "public class Ints { public static void main(int a) {} }",
                       "Wide", "public class Wide { static final long L = 1234567890123L; static final double D = 2.5;"
                               + " int main; public static void main(String[] a) {} }",
                       "Lam", "public class Lam { public static void main(String[] a) {"
                               + " Runnable r = () -> System.out.println(\"n\" + a.length); r.run(); } }");
    // parse returns true here, yet the instance method is no main method.
    assertFalse(parse(new File(out, "Inst.class"), true).hasMainMethod);
    assertFalse(parse(new File(out, "Priv.class"), true).hasMainMethod);
    assertFalse(parse(new File(out, "Ints.class"), true).hasMainMethod);
    ClassFileInfo wide = parse(new File(out, "Wide.class"), true);
    assertTrue(wide.hasMainMethod);
    // A class without a package gets an empty packageName.
    assertEquals("", wide.packageName);
    assertEquals("Wide", wide.shortName);
    // a lambda and a string concatenation add method handle, method type and invoke-dynamic entries
    ClassFileInfo lambda = parse(new File(out, "Lam.class"), true);
    assertEquals("Lam", lambda.className);
    assertTrue(lambda.hasMainMethod);
  }
}
