package com.pelrilor.cube.framework;

import java.io.File;

/**
 * The installed product. Its folders are named by system properties: a key such as "license.dir"
 * holds the folder, absolute or relative to "product.home" (default: the working directory).
 * An unset key falls back to the folder named by its first part, e.g. "license.dir" to
 * "<product.home>/license".
 */
public class Product {

	public static String getPath(String key) {
		String home = System.getProperty("product.home", System.getProperty("user.dir"));
		String path = System.getProperty(key);
		if (path == null)
			path = key.indexOf('.') < 0 ? key : key.substring(0, key.indexOf('.'));
		File file = new File(path);
		// An absolute path, set or derived, is kept as is; only a relative one is placed under
		// home.
		if (!file.isAbsolute())
			file = new File(home, path);
		return file.getPath();
	}

}
