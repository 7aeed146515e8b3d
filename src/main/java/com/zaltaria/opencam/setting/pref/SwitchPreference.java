/*
 * Maps a boolean onto the string value of an IconListPreference: setOn stores one of the two
 * constants.
 */
package com.zaltaria.opencam.setting.pref;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An on/off preference, stored as "on" or "off" like the other switches in ComboPreferences.
 */
public class SwitchPreference extends IconListPreference {
	private static final String ON = "on";
	private static final String OFF = "off";

	public SwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOn() {
		// Any other stored value, null included, reads as off.
		return ON.equals(getValue());
	}

	public void setOn(boolean on) {
		setValue(on ? ON : OFF);
	}
}
