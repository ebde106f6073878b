/*
 * Stores a list through a weak reference and through a file-backed reference, and checks that each
 * gives the list back.
 */
package com.pelrilor.cube.framework.ref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObjectReferenceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void referencesGiveTheirObjectBack() throws Exception {
		List list = new ArrayList(Arrays.asList(new Object[] {"a", Integer.valueOf(1)}));

		WeakObjectReference weak = new WeakObjectReference();
		weak.set(list);
		// A local variable still holds the list, so the weak reference cannot have been cleared.
		assertSame(list, weak.get());

		String file = new File(tmp.getRoot(), "list.bin").getPath();
		FileObjectReference ref = new FileObjectReference(file);
		ref.set(list);
		// After set, the file-backed reference returns the same instance from memory, not a copy
		// read from the file.
		assertSame(list, ref.get());
		// a reference over the same file that never held the object in memory loads it from the file
		assertEquals(list, new FileObjectReference(file).get());
	}
}
