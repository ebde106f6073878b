/*
 * Writes object graphs with Hexff in binary and XML form, reads them back and compares them. The
 * graphs cover selection models that share one source, and a map with a long string, an int array,
 * a repeated object, equal objects and a null. It also feeds inputs that must fail with
 * HexffException. models builds a fresh graph for each write and each comparison, so the expected
 * side shares no objects with what was read.
 */
package com.pelrilor.cube.hexff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelrilor.cube.framework.data.ArrayUtil;
import com.pelrilor.cube.framework.selection.DefaultSelectionModel;
import com.pelrilor.cube.framework.selection.ISelectionModel;
import com.pelrilor.cube.framework.selection.IntersectedSelectionModel;
import com.pelrilor.cube.framework.selection.MappedSelectionModel;
import com.pelrilor.cube.hexff.io.Binary2XML;
import com.pelrilor.cube.hexff.util.python.PythonExpression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HexffTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Hexff hexff = Hexff.getInstance();

	/** a selection {2, 7} of 10, an intersection with {2, 3} and a map of positions to 7, 2, 5 */
	private static List models() {
		DefaultSelectionModel model = new DefaultSelectionModel(10);
		model.addSelectionIndex(2);
		model.addSelectionIndex(7);
		return Arrays.asList(new ISelectionModel[] {model,
				new IntersectedSelectionModel(model, ArrayUtil.createIntSet(new int[] {2, 3})),
				new MappedSelectionModel(model, ArrayUtil.createIndexedIntArray(new int[] {7, 2, 5}))});
	}

	private static void assertSameModels(List expected, List actual) {
		for (int i = 0; i < expected.size(); i++) {
			// Compares each model's class, capacity and selection text in order; the expected list
			// sets the count.
			ISelectionModel e = (ISelectionModel) expected.get(i), a = (ISelectionModel) actual.get(i);
			assertSame(e.getClass(), a.getClass());
			assertEquals(e.getCapacity(), a.getCapacity());
			assertEquals(ArrayUtil.toString(e.getSelection()), ArrayUtil.toString(a.getSelection()));
		}
		// the derived models still work on the one loaded source model
		((ISelectionModel) actual.get(1)).addSelectionIndex(3);
		assertTrue(((ISelectionModel) actual.get(0)).getSelection().contains(3));
	}

	@Test
	public void selectionModelsRoundTripInBinary() throws Exception {
		File file = tmp.newFile("models.bin");
		hexff.write(models(), file);
		assertSameModels(models(), (List) hexff.parse(file));
	}

	@Test
	public void selectionModelsRoundTripInXmlAndBinaryConvertsToXml() throws Exception {
		String xml = tmp.newFile("models.xml").getPath();
		hexff.write(models(), xml, Hexff.XML);
		assertSameModels(models(), (List) hexff.parse(xml, Hexff.XML));

		File bin = tmp.newFile("models.bin");
		hexff.writeBinary(models(), bin.getPath());
		File converted = tmp.newFile("converted.xml");
		// XML made from the binary file by Binary2XML must parse to the same models as XML written
		// directly.
		new Binary2XML().convert(new FileInputStream(bin), new FileOutputStream(converted));
		assertSameModels(models(), (List) hexff.parse(converted, Hexff.XML));
	}

	@Test
	public void unknownFormatsAndBadInputFail() throws Exception {
		File file = tmp.newFile("models.bin");
		hexff.write(models(), file);
		long length = file.length();
		try {
			// A list holding a plain Object is refused.
			hexff.write(Arrays.asList(new Object[] {"x", new Object()}), file);
			fail();
		} catch (HexffException e) {
		}
		// a file naming a format id that is not registered: fatal for the root item, a null for a nested one
		try {
			renameFormat(new PythonExpression("1"));
			fail();
		} catch (HexffException e) {
		}
		// Inside a list, the unknown entry reads back as null and the next entry, "x", still reads
		// correctly.
		assertEquals(Arrays.asList(new Object[] {null, "x"}), renameFormat(Arrays.asList(new Object[] {new PythonExpression("1"), "x"})));
		try {
			// Four arbitrary bytes are rejected as binary input.
			hexff.parse(new ByteArrayInputStream(new byte[] {1, 2, 3, 4}), Hexff.BINARY);
			fail();
		} catch (HexffException e) {
		}
		try {
			// An unknown format name is refused.
			hexff.write("x", file, "text");
			fail();
		} catch (HexffException e) {
		}
		// the refused writes left the file as it was
		assertEquals(length, file.length());
		assertSameModels(models(), (List) hexff.parse(file));
	}

	private Object renameFormat(Object object) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		hexff.write(object, out, Hexff.BINARY);
		// ISO-8859-1 maps each byte to one char and back unchanged, so only the format id is
		// altered. The replacement is the same length, so the bytes around it keep their offsets.
		String bytes = new String(out.toByteArray(), "ISO-8859-1").replace("python.expression", "python.expressioX");
		return hexff.parse(new ByteArrayInputStream(bytes.getBytes("ISO-8859-1")), Hexff.BINARY);
	}

	/**
	 * long strings go in parts, large arrays are read in growing chunks, a repeated object is one
	 * instance and equal objects stay two
	 */
	@Test
	public void largeValuesNullsAndRepeatedObjectsRoundTrip() throws Exception {
		StringBuffer big = new StringBuffer();
		// The repeated chunk mixes an accented letter, a CJK character, XML-special characters and
		// CR, LF and tab, so both forms must escape and rejoin it.
		while (big.length() < 45000)
			big.append("a\u00e9\u4e2d <&\"\r\n\t");
		// The values run from -100 upward in steps of 7, so they include negatives and values
		// wider than a byte.
		int[] ints = new int[3000];
		for (int i = 0; i < ints.length; i++)
			ints[i] = i * 7 - 100;
		PythonExpression expression = new PythonExpression("x");

		Map map = new HashMap();
		map.put("big", big.toString());
		map.put("ints", ints);
		map.put("e1", expression);
		map.put("e2", expression);
		map.put("b1", BitSet.valueOf(new long[] {5}));
		map.put("b2", BitSet.valueOf(new long[] {5}));
		// A key mapped to null must come back present, with a null value, rather than be dropped.
		map.put("proxyUser", null);
		map.put("isProxied", Boolean.TRUE);
		map.put("proxyPort", Integer.valueOf(3128));
		// Each mode writes its own file in the temporary folder, named after the mode string.
		for (String mode : new String[] {Hexff.BINARY, Hexff.XML}) {
			File file = tmp.newFile("map." + mode);
			hexff.write(map, file, mode);
			Map back = (Map) hexff.parse(file, mode);
			assertEquals(big.toString(), back.get("big"));
			assertArrayEquals(ints, (int[]) back.get("ints"));
			assertSame(back.get("e1"), back.get("e2"));
			assertEquals(map.get("b1"), back.get("b2"));
			assertNotSame(back.get("b1"), back.get("b2"));
			assertTrue(back.containsKey("proxyUser"));
			assertNull(back.get("proxyUser"));
			assertEquals(Boolean.TRUE, back.get("isProxied"));
			assertEquals(Integer.valueOf(3128), back.get("proxyPort"));
		}
	}
}
