/*
 * Makes sure a directory exists, creating it and its parents when needed.
 */
package com.zaltaria.opencam.gallery.small.video;

import java.io.File;

public class FileUtils {

	/**
	 * Makes the directory, with any missing parents, when it is not there yet.
	 */
	public static boolean createIfNoExists(String path) {
		File dir = new File(path);
		// The isDirectory check short-circuits, so an existing directory returns true without
		// calling mkdirs; a path held by a plain file, or a failed mkdirs, returns false.
		return dir.isDirectory() || dir.mkdirs();
	}
}
