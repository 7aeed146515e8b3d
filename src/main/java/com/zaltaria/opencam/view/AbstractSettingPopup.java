/*
 * Base for popups attached to indicator buttons; subclasses implement reloadPreference to redraw
 * from the preference's current value.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The base of the popups that hang off indicator buttons: a rotating container that shows a
 * preference and reloads it on request.
 */
public abstract class AbstractSettingPopup extends RotateLayout {

	public AbstractSettingPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void reloadPreference();
}
