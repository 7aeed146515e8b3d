package com.zaltaria.opencam.activity.fix.camera;

/**
 * Camera focus. Popups suspend auto focus while they are shown through the global switch.
 */
public class FocusManager {

	private static boolean sAutoFocusOpen = true;

	public static void openAutoFocus() {
		sAutoFocusOpen = true;
	}

	public static void closeAutoFocus() {
		sAutoFocusOpen = false;
	}

	public static boolean isAutoFocusOpen() {
		return sAutoFocusOpen;
	}
}
