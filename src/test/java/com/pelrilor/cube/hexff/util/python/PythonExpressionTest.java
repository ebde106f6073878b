/*
 * Checks that Python expressions and scripts survive a binary write and parse through Hexff and
 * then evaluate against variables set on an interpreter. It also checks that script errors come
 * out as PyException, which Python.extractException turns into a RuntimeException.
 */
package com.pelrilor.cube.hexff.util.python;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelrilor.cube.hexff.Hexff;
import com.pelrilor.cube.util.python.Python;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.python.core.PyException;

public class PythonExpressionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void expressionsAndScriptsRunAndSurviveSaving() throws Exception {
		// The temporary folder rule deletes this file after the test, so each run starts without
		// it.
		File file = tmp.newFile("python.bin");
		Hexff.getInstance().write(new IPythonExpression[] {
				new PythonExpression("a * b + 1"),
				new PythonScript("def f(x):\n    return x + '!'\nresult = f(name)\n", "result")}, file);
		// The array comes back in the order it was written, so index 0 is the expression and index
		// 1 the script.
		IPythonExpression[] loaded = (IPythonExpression[]) Hexff.getInstance().parse(file);

		Python.Interpreter ip = Python.createInterpreter();
		ip.set("a", Integer.valueOf(6));
		ip.set("b", Integer.valueOf(7));
		ip.set("name", "hexff");
		// 6 * 7 + 1 gives 43 from a and b set above; the script in slot 1 reads name and returns
		// its result variable, 'hexff' with '!' appended.
		assertEquals(Integer.valueOf(43), loaded[0].getValue(ip));
		assertEquals("hexff!", loaded[1].getValue(ip));
		assertEquals(Integer.valueOf(3), new PythonExpression("1 + 2").getValue());
	}

	@Test
	public void errorsComeOutAsPythonExceptions() throws Exception {
		try {
			new PythonExpression("1 +* 2").getValue();
			fail();
		} catch (PyException e) {
			// A syntax error in the source also arrives as a PyException, and the message of the
			// extracted exception starts with the Python error name.
			assertTrue(Python.extractException(e).getMessage().startsWith("SyntaxError"));
		}
		// a Java exception raised in the script is handed back as itself
		try {
			new PythonScript("from java.lang import IllegalStateException\nraise IllegalStateException('no')", "x").getValue();
			fail();
		} catch (PyException e) {
			RuntimeException re = Python.extractException(e);
			assertSame(IllegalStateException.class, re.getClass());
			assertEquals("no", re.getMessage());
		}
	}
}
