/*
 * Computes free bytes as the file system's available block count times its block size, using the
 * long variants so large volumes do not overflow.
 */
package com.zaltaria.opencam.base.utils;

import android.os.StatFs;

/**
 * Storage queries.
 */
public class UtilStorage {

	/**
	 * The bytes free for the app on the file system that holds path.
	 */
	public static long getAvailableStorage(String path) {
		StatFs stat = new StatFs(path);
		// Available blocks leave out those reserved for the system, so the result can be lower
		// than the total free space.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
