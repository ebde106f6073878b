package script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelrilor.cube.framework.data.IntArray;
import com.pelrilor.cube.framework.data.IntSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.python.core.Py;
import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/** The script modules in the Jython interpreter, started with the shipped registry (python.home). */
public class ScriptModulesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PythonInterpreter py;

	@Before
	public void importModules()
	{
		// A new interpreter per test, so module state such as a reload does not carry into the
		// next test.
		py = new PythonInterpreter();
		// ArrayUtil is imported into the interpreter's namespace for the expressions of the tests.
		py.exec("import script.hexff, script.plugin, script.coercion, script.python, script.framework.data\n"
				+ "from com.pelrilor.cube.framework.data import ArrayUtil\n");
	}

	private String eval(String expression)
	{
		// The Python str of the result, so strings come back without quotes.
		return py.eval(expression).toString();
	}

	@Test
	public void hexffWritesReadsAndConvertsToXml()
	{
		// Trailing separator so the script joins file names with a plain +.
		py.set("dir", tmp.getRoot().getPath() + File.separator);
		py.exec("from com.pelrilor.cube.framework.selection import DefaultSelectionModel\n"
				+ "m = DefaultSelectionModel(5)\n"
				+ "m.addSelectionIndex(1)\n"
				+ "m.addSelectionIndex(3)\n"
				+ "script.hexff.writeObject(m, dir + 'm.xml')\n"
				+ "script.hexff.writeObject(m, dir + 'm.bin', 'binary')\n"
				+ "script.hexff.bin2xml(dir + 'm.bin', dir + 'b.xml')\n"
				+ "back = [script.hexff.readObject(dir + 'm.xml'), script.hexff.readObject(dir + 'm.bin', 'binary'),"
				+ " script.hexff.readObject(dir + 'b.xml')]\n");
		// XML, binary, and binary converted to XML must all give capacity 5 and selection [1,3].
		for (int i = 0; i < 3; i++)
			assertEquals("5 [1,3]", eval("'%d %s' % (back[" + i + "].getCapacity(), back[" + i + "].getSelection())"));
	}

	@Test
	public void pluginsRegisterTheCoercibleClasses()
	{
		// The plugin data is this expression as a string, not the wrapper object.
		String wrapper = "__import__('script.framework.data').framework.data.data_wrapper";
		// Ids come back in this order; index 1 below is the IntSet plugin.
		assertEquals("['com.pelrilor.cube.framework.data.IntArray', 'com.pelrilor.cube.framework.data.IntSet']",
				eval("str(list(script.plugin.getPluginIds('plugin.coercion')))"));
		assertEquals(wrapper, eval("script.plugin.getPlugins('plugin.coercion')[1].getData()"));
		assertEquals(wrapper, eval("script.plugin.getPlugin('plugin.coercion', 'com.pelrilor.cube.framework.data.IntArray').getData()"));
		assertEquals(wrapper, eval("script.plugin.getPluginData('plugin.coercion', 'com.pelrilor.cube.framework.data.IntSet')"));
		py.exec("script.plugin.reload(script.coercion)");
		// After the reload, one coercion method per registered class: two.
		assertEquals("2", eval("len(script.coercion.coercionMethodMap)"));
	}

	@Test
	public void coercionConvertsBothWays()
	{
		py.exec("from java.util import ArrayList, HashMap\n"
				+ "a = ArrayList()\n"
				+ "a.add(1)\n"
				+ "h = HashMap()\n"
				+ "h.put('k', 2)\n"
				+ "p = script.coercion.to_py(ArrayUtil.createIntArray([4, 5, 6]))\n"
				+ "l = script.coercion.to_java([3, 1])\n"
				+ "d = script.coercion.to_java({'k': [2, 3]})\n"
				+ "n = script.coercion.to_java([[1, 2], [3]])\n");
		// p wraps the IntArray [4, 5, 6]: length 3, p[1] is 5; a Java list and map convert to
		// Python as well.
		assertEquals("PyIntArray 3 5 1 2", eval("'%s %d %d %d %d' % (p.__class__.__name__, len(p), p[1],"
				+ " script.coercion.to_py(a)[0], script.coercion.to_py(h)['k'])"));
		assertEquals("[3, 1]", py.get("l", List.class).toString());
		// The same Python list also converts to IntSet, which prints [1,3] from [3, 1].
		assertEquals("[1,3]", py.get("l", IntSet.class).toString());
		Map d = (Map) py.get("d", Map.class);
		assertTrue(d instanceof HashMap);
		// nested lists reach Java in their Java form
		assertTrue(d.get("k") instanceof ArrayList);
		assertEquals("[2, 3]", d.get("k").toString());
		assertTrue(((List) py.get("n", List.class)).get(0) instanceof List);
		assertEquals("[[1, 2], [3]]", py.get("n", List.class).toString());
	}

	@Test
	public void wrappersForwardToTheJavaObject()
	{
		py.exec("from java.awt import Point\n"
				+ "w = script.python.PyJavaObject(Point(1, 2))\n"
				+ "w.x = 5\n"
				+ "w.translate(1, 1)\n"
				+ "s = script.framework.data.data_wrapper(ArrayUtil.createIntSet([7, 2]))\n"
				+ "a = script.framework.data.data_wrapper(ArrayUtil.createIntArray([7, 2]))\n");
		// x set to 5, then translated by (1, 1), gives x 6 and y 3; str(w) is the Point's own.
		assertEquals("6 3 java.awt.Point[x=6,y=3]", eval("'%d %d %s' % (w.x, w.getY(), w)"));
		// the method wrapper passes all its arguments on, or none
		py.exec("p = Point(1, 2)\nscript.python.PyJavaMethod(p, p.translate)(1, 1)");
		assertEquals("2 3.0", eval("'%s %s' % (p.x, script.python.PyJavaMethod(p, p.getY)())"));
		try
		{
			// An unknown attribute is not added to the wrapper but raises AttributeError.
			py.exec("w.z = 1");
			fail();
		}
		catch (PyException e)
		{
			assertTrue(Py.matchException(e, Py.AttributeError));
		}
		// The IntSet made from [7, 2] has s[0] = 2, while the IntArray keeps the order, a[0] = 7.
		assertEquals("PyIntSet 2 2 PyIntArray 7", eval("'%s %d %d %s %d' % (s.__class__.__name__, len(s), s[0],"
				+ " a.__class__.__name__, a[0])"));
		// Converting the wrapper to IntArray gives the very object it wraps.
		assertSame(py.eval("a.object").__tojava__(IntArray.class), py.get("a", IntArray.class));
		// createIntArray returns None for None.
		assertEquals("[2,7] None", eval("'%s %s' % (script.framework.data.createIntSet([7, 2]),"
				+ " script.framework.data.createIntArray(None))"));
	}

	/** Wrappers asked for a Java type they have no branch for fall back to the contents' own conversion. */
	@Test
	public void wrappersGiveJavaArrays()
	{
		// The second argument limits the values taken: [3, 1, 4] with 2 gives [3,1].
		assertEquals("[3,1]", eval("str(ArrayUtil.createIntArray(script.coercion.to_java([3, 1, 4]), 2))"));
		assertEquals("[7,2]", eval("str(ArrayUtil.createIntArray(script.framework.data.data_wrapper(ArrayUtil.createIntArray([7, 2, 5])), 2))"));
	}
}
