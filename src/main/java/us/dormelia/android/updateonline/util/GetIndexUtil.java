/*
 * Resolves resource ids by name through one shared instance; each public lookup only fixes the
 * resource type, and getIndex searches the app's own package, where Resources.getIdentifier
 * returns 0 for an unknown name.
 */
package us.dormelia.android.updateonline.util;

import android.content.Context;

/**
 * Finds the host app's resource ids by name, so the library needs no host R class.
 */
public class GetIndexUtil {

	private static GetIndexUtil mGetIndexUtil;

	private Context mContext;

	private GetIndexUtil(Context context) {
		mContext = context;
	}

	public static synchronized GetIndexUtil getInstance(Context context) {
		if (mGetIndexUtil == null) {
			// Later calls reuse this first instance and ignore their context.
			mGetIndexUtil = new GetIndexUtil(context.getApplicationContext());
		}
		return mGetIndexUtil;
	}

	public int getLayoutIndex(String name) {
		return getIndex(name, "layout");
	}

	public int getIdIndex(String name) {
		return getIndex(name, "id");
	}

	public int getStringIndex(String name) {
		return getIndex(name, "string");
	}

	private int getIndex(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

}
