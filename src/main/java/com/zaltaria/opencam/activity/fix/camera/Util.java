/*
 * Maps the display's Surface rotation constant to degrees; ROTATION_0 and any value not listed
 * both give 0.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.app.Activity;
import android.view.Surface;

/**
 * Display helpers of the camera screen.
 */
public class Util {

	/** The rotation of the activity's display, in degrees (0, 90, 180 or 270). */
	public static int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}
}
