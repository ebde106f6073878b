package com.pelrilor.cube.hexff.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pelrilor.cube.framework.selection.DefaultSelectionModel;
import com.pelrilor.cube.framework.selection.DummySelectionModel;
import com.pelrilor.cube.framework.selection.IntersectedSelectionModel;
import com.pelrilor.cube.hexff.Hexff;
import com.pelrilor.cube.hexff.IPickle;
import com.pelrilor.cube.hexff.core.FormatManager;
import com.pelrilor.cube.hexff.core.IFormatManager;
import com.pelrilor.cube.hexff.util.python.PythonExpression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SerializerTest {

	/** registered twice (test resources): version 1.0 by public fields, 2.0 as a pickle */
	public static class Point implements IPickle {
		public int x, y;
		public String madeBy;

		public Object getField(String name) {
			return Integer.valueOf(name.equals("x") ? x : y);
		}

		public void setField(String name, Object value) {
			if (name.equals("x")) x = ((Integer) value).intValue(); else y = ((Integer) value).intValue();
		}

		public void initializePickle() {
			madeBy = "pickle";
		}

		public void initialize() {
			madeBy = "public fields";
		}
	}

	private static Object roundTrip(Object object, String from, String to) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Hexff.getInstance().write(object, out, Hexff.BINARY);
		String bytes = new String(out.toByteArray(), "ISO-8859-1").replace(from, to);
		return Hexff.getInstance().parse(new ByteArrayInputStream(bytes.getBytes("ISO-8859-1")), Hexff.BINARY);
	}

	@Test
	public void registryChoosesTheSerializerOfEachFormatAndVersion() throws Exception {
		IFormatManager manager = new FormatManager(Hexff.FORMATS);
		assertSame(ReflectionSerializer.class, manager.getFileFormat(DefaultSelectionModel.class).getSerializer().getClass());
		assertSame(ReflectionSerializer.class, manager.getFileFormat(PythonExpression.class).getSerializer().getClass());
		assertSame(DummySerializer.class, manager.getFileFormat(DummySelectionModel.class).getSerializer().getClass());
		assertSame(IntersectedSelectionModel.Serializer.class,
				manager.getFileFormat(IntersectedSelectionModel.class).getSerializer().getClass());
		assertEquals("2.0", manager.getFileFormat(Point.class).getVersion().getVersion());
		assertSame(PublicFieldSerializer.class, manager.getFileFormat("test.point", "1.0").getSerializer().getClass());

		Point p = new Point();
		p.x = 3;
		p.y = 4;
		// written with the latest version; a file of version 1.0 is read with that version's serializer
		for (String version : new String[] {"2.0", "1.0"}) {
			Point back = (Point) roundTrip(p, "test.point\0\u00032.0", "test.point\0\u0003" + version);
			assertEquals(3, back.x);
			assertEquals(4, back.y);
			assertEquals(version.equals("2.0") ? "pickle" : "public fields", back.madeBy);
		}
		// a serializer that keeps no fields gives the class's default object
		assertSame(DummySelectionModel.class, roundTrip(new DummySelectionModel(4), "", "").getClass());
	}
}
