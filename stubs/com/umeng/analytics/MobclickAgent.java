/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). The real SDK sends
 * usage events to its service; this one keeps nothing and sends nothing. Only the members the app
 * calls are here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Umeng's updateOnlineConfig fetches the app's online parameters; nothing is fetched here.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}
}
