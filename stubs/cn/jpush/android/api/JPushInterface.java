/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface). The real SDK registers
 * the device with its push service; this one receives no push. Only the members the app calls
 * are here.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/**
	 * The flag is ignored here; in JPush it turns on the SDK's log output.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}
}
