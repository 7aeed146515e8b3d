/*
 * Forwards each call straight to android.util.Log at the matching level; the Throwable forms of v
 * and e pass an empty message, while w(tag, tr) uses Log's own overload without a message.
 */
package us.renbenix.common.log;

import android.util.Log;

/**
 * The app's static logger, written over android.util.Log.
 */
public class GLogger {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void v(String tag, Throwable tr) {
		Log.v(tag, "", tr);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, "", tr);
	}
}
