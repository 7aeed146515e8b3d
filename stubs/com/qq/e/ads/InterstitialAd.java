/*
 * Stand-in for the GDT interstitial ad SDK (com.qq.e.ads.InterstitialAd). It fetches and shows no
 * ad: a load reports a failure to the listener. Only the members the app calls.
 */
package com.qq.e.ads;

import android.app.Activity;

public class InterstitialAd {

	private InterstitialAdListener mListener;

	/**
	 * The app id and the position id are ignored.
	 */
	public InterstitialAd(Activity activity, String appId, String positionId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		if (mListener != null) {
			mListener.onFail();
		}
	}

	public void show(Activity activity) {
	}
}
