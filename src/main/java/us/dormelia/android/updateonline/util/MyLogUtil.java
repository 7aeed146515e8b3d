/*
 * Logs debug lines under tag "update" only when DEBUG is true; it is false.
 */
package us.dormelia.android.updateonline.util;

import android.util.Log;

public class MyLogUtil {
	
	private static final boolean DEBUG = false;
	
	private static final String UPDATE = "update";

	public static void updateLog(String content) {
		if (DEBUG) {
			Log.d(UPDATE, content);
		}
	}

}
