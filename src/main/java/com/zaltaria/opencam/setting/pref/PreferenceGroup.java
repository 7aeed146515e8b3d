/*
 * Keeps child preferences in the order they were added, finds list preferences by key with a
 * linear scan, and reloads every child when asked. A whole group can therefore be reloaded like a
 * single CameraPreference.
 */
package com.zaltaria.opencam.setting.pref;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera's preference entries, held by the application for the settings screens.
 */
public class PreferenceGroup extends CameraPreference {
	/**
	 * findPreference returns the first match in this order, so of two children with the same key
	 * the earlier one wins.
	 */
	private final List<CameraPreference> mChildren = new ArrayList<CameraPreference>();

	public PreferenceGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChild(CameraPreference child) {
		mChildren.add(child);
	}

	/** The list preference with this key; null if there is none. */
	public ListPreference findPreference(String key) {
		for (CameraPreference child : mChildren) {
			if (child instanceof ListPreference && ((ListPreference) child).getKey().equals(key)) {
				return (ListPreference) child;
			}
		}
		return null;
	}

	@Override
	public void reloadValue() {
		for (CameraPreference child : mChildren) {
			child.reloadValue();
		}
	}
}
