/*
 * Compares the running API level with a minimum; isSafe(V_4x0) is true on API 14 and above.
 */
package com.zaltaria.opencam.common;

import android.os.Build;

public final class SDK {
	public static final int V_2x2 = 8;
	public static final int V_4x0 = 14;

	public static boolean isSafe(final int version) {
		return Build.VERSION.SDK_INT >= version;
	}
}
