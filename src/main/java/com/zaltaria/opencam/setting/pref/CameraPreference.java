package com.zaltaria.opencam.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltaria.opencam.R;

/**
 * The base of the camera preferences read from R.xml.camera_preferences: a title, and the
 * ComboPreferences store that holds the values.
 */
public abstract class CameraPreference {

	/** Tells the camera that a setting changed on screen. */
	public interface OnPreferenceChangedListener {
		/** The preference with this id (its R.id) got a new value. */
		void onSharedPreferenceChanged(int id);

		/** The camera picker asks for this camera: 0 the back one, 1 the front one. */
		void onCameraPickerClicked(int cameraId);
	}

	private final Context mContext;
	private String mTitle;

	public CameraPreference(Context context, AttributeSet attrs) {
		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraPreference, 0, 0);
		mTitle = a.getString(R.styleable.CameraPreference_title);
		a.recycle();
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public ComboPreferences getSharedPreferences() {
		return ComboPreferences.get(mContext);
	}

	/** Reads the stored value again. */
	public abstract void reloadValue();
}
