/*
 * Stores three per-position ad settings in the private "pref_ads" store: an enabled flag, a closed
 * flag and the last advertiser. Each key is a prefix followed by the position id, so the closed
 * flag for position 1 is "pref_ads_closed_1". Every setter opens a fresh editor and commits one
 * value synchronously. The getters return the matching default when a key was never written.
 */
package com.zaltaria.opencam.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsPreference {
	private static final String PREF_NAME = "pref_ads";
	
	private static final String PREF_ADS_POS_NAME_PREFIX = "pref_ads_pos_";
	private static final boolean PREF_ADS_POS_DEFAULT = false;
	
	private static final String PREF_ADS_CLOSED_PREFIX = "pref_ads_closed_";
	private static final boolean PREF_ADS_CLOSED_DEFAULT = false;
	
	private static final String PREF_ADVERTISER_PREFIX = "pref_advertiser_";
	private static final String PREF_ADVERTISER_DEFAULT = "";
	
	public static void setEnable(Context context, int adsPosId, boolean isEnable) {
		String key = getPreferenceKey(PREF_ADS_POS_NAME_PREFIX, adsPosId);
		getEditor(context).putBoolean(key, isEnable).commit();
	}
	
	public static boolean isEnable(Context context, int adsPosId) {
		String key = getPreferenceKey(PREF_ADS_POS_NAME_PREFIX, adsPosId);
		return getSharedPreference(context).getBoolean(key, PREF_ADS_POS_DEFAULT);
	}
	
	public static void setLastAdvertiser(Context context, int adsPosId, String advertiser) {
		String key = getPreferenceKey(PREF_ADVERTISER_PREFIX, adsPosId);
		getEditor(context).putString(key, advertiser).commit();
	}
	
	public static String getLastAdvertiser(Context context, int adsPosId) {
		String key = getPreferenceKey(PREF_ADVERTISER_PREFIX, adsPosId);
		return getSharedPreference(context).getString(key, PREF_ADVERTISER_DEFAULT);
	}
	
	public static void setClosed(Context context, int adsPosId, boolean isClosed) {
		String key = getPreferenceKey(PREF_ADS_CLOSED_PREFIX, adsPosId);
		getEditor(context).putBoolean(key, isClosed).commit();
	}
	
	public static boolean isClosed(Context context, int adsPosId) {
		String key = getPreferenceKey(PREF_ADS_CLOSED_PREFIX, adsPosId);
		return getSharedPreference(context).getBoolean(key, PREF_ADS_CLOSED_DEFAULT);
	}
	
	/**
	 * Resets the closed flags and advertisers of the three known positions in one commit. It
	 * writes the default values rather than removing the keys. Enabled flags and ids outside those
	 * three are left as they are.
	 */
	public static void clearCache(Context context) {
		String key1 = getPreferenceKey(PREF_ADS_CLOSED_PREFIX, AdsManager.ADS_POS_EFFECT_POP);
		String key2 = getPreferenceKey(PREF_ADS_CLOSED_PREFIX, AdsManager.ADS_POS_GALLERY_SMALL);
		String key3 = getPreferenceKey(PREF_ADS_CLOSED_PREFIX, AdsManager.ADS_POS_MODE_PICKER);
		
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(key1, PREF_ADS_CLOSED_DEFAULT);
		editor.putBoolean(key2, PREF_ADS_CLOSED_DEFAULT);
		editor.putBoolean(key3, PREF_ADS_CLOSED_DEFAULT);
		
		String key4 = getPreferenceKey(PREF_ADVERTISER_PREFIX, AdsManager.ADS_POS_EFFECT_POP);
		String key5 = getPreferenceKey(PREF_ADVERTISER_PREFIX, AdsManager.ADS_POS_GALLERY_SMALL);
		String key6 = getPreferenceKey(PREF_ADVERTISER_PREFIX, AdsManager.ADS_POS_MODE_PICKER);
		editor.putString(key4, PREF_ADVERTISER_DEFAULT);
		editor.putString(key5, PREF_ADVERTISER_DEFAULT);
		editor.putString(key6, PREF_ADVERTISER_DEFAULT);
		// Single commit, so all six resets are written together.
		editor.commit();
	}
	
	private static SharedPreferences getSharedPreference(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreference(context).edit();
	}

	/**
	 * Any int gives a key, so ids other than the three constants get their own stored entries.
	 */
	private static String getPreferenceKey(String prefix, int adsPosId) {
		return prefix + String.valueOf(adsPosId);
	}
}
