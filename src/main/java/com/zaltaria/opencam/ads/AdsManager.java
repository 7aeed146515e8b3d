/*
 * Lazily creates a single shared instance behind a double-checked lock. showAppList opens
 * AdsActivity and ignores adsPosId. The other methods do nothing, except isEnable, which always
 * returns false, and isClosed, which always returns true. The three ADS_POS ids are what
 * AdsPreference uses to build its keys.
 */
package com.zaltaria.opencam.ads;

import android.content.Context;
import android.content.Intent;

public class AdsManager {
	private static AdsManager mAdsManager;
	
	public static final int ADS_POS_GALLERY_SMALL = 0;
	public static final int ADS_POS_EFFECT_POP = 1;
	public static final int ADS_POS_MODE_PICKER = 2;
	
	public static AdsManager instance() {
		if (mAdsManager == null) {
			synchronized (AdsManager.class) {
				if (mAdsManager == null) {
					mAdsManager = new AdsManager();
				}
			}
		}
		
		return mAdsManager;
	}
	
	public void showAppList(Context context, int adsPosId) {
		Intent intent = new Intent(context, AdsActivity.class);
		context.startActivity(intent);
	}
	
	public void hideAds(Context context, int adsPosId) {
	}
	
	public void clear() {
		
	}
	
	public void setEnable(Context context, int adsPosId, boolean isEnable) {
	}
	
	public boolean isEnable(Context context, int adsPosId) {
		return false;
	}
	
	public void setOrientation(int orientation) {
	}
	
	public void setCallerDefCond(boolean condition) {
		
	}
	
	public void setClosed(Context context, int adsPosId, boolean isEnable) {
	}
	
	public boolean isClosed(Context context, int adsPosId) {
		return true;
	}
	
	public void clearCache(Context context) {
	}
}
