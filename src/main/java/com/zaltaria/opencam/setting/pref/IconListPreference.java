package com.zaltaria.opencam.setting.pref;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zaltaria.opencam.R;

/**
 * A list preference that also names an icon for each value, as the indicator buttons show it:
 * large icons, optional small icons, and a single icon.
 */
public class IconListPreference extends ListPreference {
	private final int mSingleIconId;
	private final int[] mIconIds;
	private final int[] mLargeIconIds;

	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconListPreference, 0, 0);
		Resources res = context.getResources();
		mSingleIconId = a.getResourceId(R.styleable.IconListPreference_singleIcon, 0);
		mIconIds = getIds(res, a.getResourceId(R.styleable.IconListPreference_icons, 0));
		mLargeIconIds = getIds(res, a.getResourceId(R.styleable.IconListPreference_largeIcons, 0));
		a.recycle();
	}

	public int getSingleIcon() {
		return mSingleIconId;
	}

	/** Null when the XML names none. */
	public int[] getIconIds() {
		return mIconIds;
	}

	/** Null when the XML names none. */
	public int[] getLargeIconIds() {
		return mLargeIconIds;
	}

	private static int[] getIds(Resources res, int arrayId) {
		if (arrayId == 0) {
			return null;
		}
		TypedArray array = res.obtainTypedArray(arrayId);
		int[] ids = new int[array.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = array.getResourceId(i, 0);
		}
		array.recycle();
		return ids;
	}
}
