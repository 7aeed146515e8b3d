/*
 * Stand-in for the GDT interstitial ad SDK's listener (com.qq.e.ads.InterstitialAdListener): the
 * callbacks the app implements. The stand-in ad only ever calls onFail.
 */
package com.qq.e.ads;

public interface InterstitialAdListener {

	void onAdReceive();

	void onBack();

	void onFail();

	void onClicked();

	void onExposure();
}
