/*
 * Screen size and version values that initialize fills once into static fields, plus stateless
 * helpers; dpToPixel reads the system density, not a context's, and the fade helpers switch
 * visibility at once while the animation plays.
 */
package com.zaltaria.opencam.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Screen size, unit and orientation helpers and the fade animations of the camera screens.
 */
public class Util {

	private static final int ORIENTATION_HYSTERESIS = 5;

	private static final int FADE_DURATION = 400;

	public static int SCREEN_WIDTH;

	public static int SCREEN_HEIGHT;

	public static String VERSION_NAME = "";

	public static void initialize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		try {
			VERSION_NAME = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			VERSION_NAME = "";
		}
	}

	public static int dpToPixel(int dp) {
		// Uses the system resources, so it needs no Context; at density 3, 2dp is 6 pixels.
		return Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
	}

	public static int clamp(int value, int min, int max) {
		if (value > max) {
			return max;
		}
		if (value < min) {
			return min;
		}
		return value;
	}

	/** Snaps the sensor degrees to 0, 90, 180 or 270, keeping the previous value near a border. */
	public static int roundOrientation(int orientation, int orientationHistory) {
		boolean changeOrientation;
		if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
			changeOrientation = true;
		} else {
			// The distance is taken the short way round the circle, so 350 and 10 are 20 apart.
			int dist = Math.abs(orientation - orientationHistory);
			dist = Math.min(dist, 360 - dist);
			// The reading must move 50 degrees from the held value, five past the halfway 45,
			// before it changes, so wobble near a border keeps the old value; with 0 held, 49
			// stays 0 and 50 gives 90.
			changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
		}
		if (changeOrientation) {
			// Rounds to the nearest multiple of 90, with 315 and above wrapping: 330 gives 360,
			// then 0.
			return ((orientation + 45) / 90 * 90) % 360;
		}
		return orientationHistory;
	}

	public static void fadeIn(View view) {
		// Returns early when already visible, so repeated calls don't restart the fade.
		if (view.getVisibility() == View.VISIBLE) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		Animation animation = new AlphaAnimation(0F, 1F);
		animation.setDuration(FADE_DURATION);
		view.startAnimation(animation);
	}

	public static void fadeOut(View view) {
		fadeOutWithListener(view, null);
	}

	public static void fadeOutWithListener(View view, Animation.AnimationListener listener) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		Animation animation = new AlphaAnimation(1F, 0F);
		animation.setDuration(FADE_DURATION);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
		// Visibility changes before the fade finishes, so a second fadeOut right away returns at
		// the check above.
		view.setVisibility(View.GONE);
	}
}
