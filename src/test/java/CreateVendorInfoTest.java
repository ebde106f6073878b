/*
 * Runs CreateVendorInfo.doMain on header files written into a temporary folder, compiles the
 * generated source with the platform's Java compiler, loads it and checks what it returns. The
 * second test checks that a missing define is fatal. Tool records exit codes and printed lines in
 * place of the tool's own exit and println.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Security;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.macrovision.flexlm.VendorInfo;

/** A vendor-info class generated from the licensing SDK's headers, compiled against stubs/. */
public class CreateVendorInfoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the tool with its exit and output caught. */
	static class Tool extends CreateVendorInfo {
		final StringBuilder out = new StringBuilder();
		/**
		 * Stays -1 when doMain returns without calling exit.
		 */
		int status = -1;

		public void exit(int x) {
			status = x;
			// Throwing unwinds doMain at its exit call, so nothing after that call runs; run
			// swallows the exception.
			throw new IllegalStateException("exit " + x);
		}

		public void println(String str) {
			out.append(str).append('\n');
		}

		Tool run(String... args) {
			try {
				doMain(args);
			} catch (IllegalStateException e) {
			}
			return this;
		}
	}

	@After
	public void removeProvider() {
		// removeProvider does nothing when no provider of that name is installed, so this is
		// harmless after a test that never adds one.
		Security.removeProvider("Certicom");
	}

	private String header(String name, String text) throws IOException {
		File f = new File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f.getPath();
	}

	/**
	 * The seeds and public-key headers are fixed; only lm_code.h varies from test to test, and all
	 * output goes to the temporary folder.
	 */
	private String[] args(String code) throws IOException {
		return new String[] {"-code", header("lm_code.h", code),
				"-seeds", header("lmseeds.h", "#define ENCRYPTION_SEED1 0x87654321\n#define ENCRYPTION_SEED2 0x12345678\n"),
				"-pubkey", header("lmpubkey.h", "static int lm_pubsize[3] = {0x2, 0x3, 0x4};\n"
						+ "static unsigned char lm_pubkey[3][4] = {{0x01, 0x02},\n\t{0x03, 0x04, 0x05},\n\t{0x06, 0x07, 0x08, 0xff}};\n"),
				"-classname", "DemoVendorInfo", "-packagename", "p", "-outdir", tmp.getRoot().getPath()};
	}

	private static final String KEYS = "#define VENDOR_KEY1 0x12345678\n#define VENDOR_KEY2 0x9abcdef0\n#define VENDOR_KEY3 0x0fedcba9\n"
			+ "#define VENDOR_KEY4 0x07654321\n#define VENDOR_KEY5 0x11111111\n#define CRO_KEY1 0x2468ace0\n#define CRO_KEY2 0x13579bdf\n";

	@Test
	public void generatedClassCompilesAndCarriesTheHeaders() throws Exception {
		Tool tool = new Tool().run(args("#define VENDOR_NAME \"demo\"\n" + KEYS + "#define LM_STRENGTH LM_STRENGTH_163BIT\n"));
		assertEquals(0, tool.status);
		File source = new File(tmp.getRoot(), "DemoVendorInfo.java");
		File classes = tmp.newFolder("classes");
		// Finds the directory or jar that holds VendorInfo, so the compiler can resolve the types
		// the generated source uses.
		String stubs = new File(VendorInfo.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", stubs, "-d", classes.getPath(), source.getPath()));

		// The test's own loader is the parent, so the loaded class casts to the same VendorInfo
		// the test holds.
		URLClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader());
		VendorInfo info = (VendorInfo) loader.loadClass("p.DemoVendorInfo").getDeclaredConstructor().newInstance();
		assertEquals("demo", info.getVendorName());
		assertEquals(3, info.getDefaultStrength());
		// getPublicKey(n) is expected to return the row whose lm_pubsize entry is n: size 3 picks
		// the second row, size 4 the third.
		assertArrayEquals(new byte[] {3, 4, 5}, info.getPublicKey(3).getEncoded());
		assertArrayEquals(new byte[] {6, 7, 8, (byte) 0xff}, info.getPublicKey(4).getEncoded());
		// The first seed is VENDOR_KEY1 ^ VENDOR_KEY2; the second is ENCRYPTION_SEED1 ^
		// ENCRYPTION_SEED2 ^ that first seed.
		int vseed = 0x12345678 ^ 0x9abcdef0;
		assertArrayEquals(new int[] {vseed, 0x87654321 ^ 0x12345678 ^ vseed}, info.getEncryptionSeeds());
		assertArrayEquals(new int[] {0x12345678, 0x9abcdef0, 0x0fedcba9, 0x07654321}, info.getVendorKeys());
		assertArrayEquals(new int[] {0x2468ace0, 0x13579bdf}, info.getCroKeys());
		loader.close();
	}

	@Test
	public void missingVendorNameIsFatal() throws Exception {
		Tool tool = new Tool().run(args(KEYS));
		assertEquals(1, tool.status);
		assertTrue(tool.out.toString(), tool.out.toString().contains("Missing lm_code.h/lmseeds.h item VENDOR_NAME"));
		// No source file may be left behind when the check fails.
		assertFalse(new File(tmp.getRoot(), "DemoVendorInfo.java").exists());
	}
}
