package com.zaltaria.opencam.base.utils;

import android.os.Build;

import com.zaltaria.opencam.common.SDK;

/**
 * Platform-level flags of the running device.
 */
public class ApiHelper {

	/** API 14 (Android 4.0) or newer. */
	public static final boolean AFTER_ICE_CREAM_SANDWICH = SDK.isSafe(SDK.V_4x0);

	/** API 13 (Android 3.2) or newer. */
	public static final boolean AFTER_HONEYCOMB_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
}
