/*
 * Vibrates with an on/off timing pattern; repeat is the pattern index to loop from, or -1 to play
 * once.
 */
package com.zaltaria.opencam.base.device;

import android.content.Context;
import android.os.Vibrator;

public class DeviceController {
	public static void vibrate(Context context, long[] pattern, int repeat) {
		Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, repeat);
	}
}
