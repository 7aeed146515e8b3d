/*
 * Shows the icon for a switch preference's current value. Each click flips that value, redraws the
 * icon through initialize and tells the listener the preference's id.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.view.View;

import com.zaltaria.opencam.setting.pref.CameraPreference;
import com.zaltaria.opencam.setting.pref.IconListPreference;
import com.zaltaria.opencam.setting.pref.SwitchPreference;

/**
 * The indicator-bar button of an on/off preference: a click turns it over, the icon of the new
 * value shows, and the listener hears of it.
 */
public class SwitchIndicatorButton extends RotateImageView implements View.OnClickListener {

	private SwitchPreference mPreference;
	private int[] mLargeIconIds;
	private CameraPreference.OnPreferenceChangedListener mListener;

	public SwitchIndicatorButton(Context context, IconListPreference pref, int[] largeIconIds) {
		super(context);
		initialize(pref, largeIconIds);
		setOnClickListener(this);
	}

	public void initialize(IconListPreference pref, int[] largeIconIds) {
		// The cast throws unless the preference is a SwitchPreference.
		mPreference = (SwitchPreference) pref;
		mLargeIconIds = largeIconIds;
		// The icon is picked by the value's index in the preference's value list, so largeIconIds
		// must be in the same order.
		setImageResource(mLargeIconIds[mPreference.findIndexOfValue(mPreference.getValue())]);
	}

	public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		mPreference.setOn(!mPreference.isOn());
		// Run again to show the icon of the flipped value.
		initialize(mPreference, mLargeIconIds);
		if (mListener != null) {
			mListener.onSharedPreferenceChanged(mPreference.getId());
		}
	}
}
