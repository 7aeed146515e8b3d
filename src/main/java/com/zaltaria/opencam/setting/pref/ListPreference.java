package com.zaltaria.opencam.setting.pref;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltaria.opencam.R;

import us.renbenix.common.log.GLogger;

/**
 * A single-choice camera preference: entries (labels) and entry values, stored as the entry
 * value string under its key in ComboPreferences.
 */
public class ListPreference extends CameraPreference {
	private static final String TAG = "ListPreference";

	private final String mKey;
	private final int mId;
	private final String mDefaultValue;
	private final CharSequence[] mEntries;
	private final CharSequence[] mEntryValues;
	private String mValue;
	private boolean mLoaded = false;
	private boolean mEnabled = true;

	public ListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListPreference, 0, 0);
		mKey = a.getString(R.styleable.ListPreference_key);
		mId = a.getResourceId(R.styleable.ListPreference_id, 0);
		mDefaultValue = a.getString(R.styleable.ListPreference_defaultValue);
		mEntries = a.getTextArray(R.styleable.ListPreference_entries);
		mEntryValues = a.getTextArray(R.styleable.ListPreference_entryValues);
		a.recycle();
	}

	public String getKey() {
		return mKey;
	}

	/** The R.id the preference names; its indicator button takes it as view id. */
	public int getId() {
		return mId;
	}

	public String getDefaultValue() {
		return mDefaultValue;
	}

	public CharSequence[] getEntries() {
		return mEntries;
	}

	public CharSequence[] getEntryValues() {
		return mEntryValues;
	}

	public String getValue() {
		if (!mLoaded) {
			reloadValue();
		}
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
		mLoaded = true;
		getSharedPreferences().setString(mKey, value);
	}

	public void setValueIndex(int index) {
		setValue(mEntryValues[index].toString());
	}

	/** The label of the current value; null while the value is none of the entry values. */
	public CharSequence getEntry() {
		int index = findIndexOfValue(getValue());
		return index < 0 ? null : mEntries[index];
	}

	/** -1 when the value is none of the entry values. */
	public int findIndexOfValue(String value) {
		for (int i = 0; i < mEntryValues.length; i++) {
			if (mEntryValues[i].toString().equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnable(boolean enable) {
		mEnabled = enable;
	}

	@Override
	public void reloadValue() {
		mValue = getSharedPreferences().getString(mKey, mDefaultValue);
		mLoaded = true;
	}

	/** Logs the key, value and entry values. */
	public void print() {
		StringBuilder values = new StringBuilder();
		for (CharSequence value : mEntryValues) {
			values.append(value).append(' ');
		}
		GLogger.v(TAG, "key=" + mKey + " value=" + getValue() + " entryValues=" + values);
	}
}
