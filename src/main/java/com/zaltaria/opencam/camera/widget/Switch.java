/*
 * Sets up a CompoundButton with the app's switch drawable as its button and makes it clickable
 * from code, so it responds even when the layout does not set clickable.
 */
package com.zaltaria.opencam.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.zaltaria.opencam.R;

/**
 * The on/off switch of the settings rows: a CompoundButton whose knob shows the checked state.
 * It is clickable, so a tap toggles it as performClick does.
 */
public class Switch extends CompoundButton {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(R.drawable.common_switch_bg);
		setClickable(true);
	}
}
