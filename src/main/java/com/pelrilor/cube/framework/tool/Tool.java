package com.pelrilor.cube.framework.tool;

import javax.swing.JFrame;

/**
 * The tool's main window, made on first use; licence dialogs open over it.
 */
public class Tool {

	private static JFrame toolFrame;

	/**
	 * Synchronized, so concurrent first calls still create one frame.
	 */
	public static synchronized JFrame getToolFrame() {
		if (toolFrame == null)
			toolFrame = new JFrame(System.getProperty("title", ""));
		return toolFrame;
	}

}
