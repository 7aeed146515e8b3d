/*
 * Stand-in for the AdsMogo banner SDK's listener (com.budai.aadd.controller.listener.AaddListener):
 * the callbacks the app implements. The stand-in banner calls none of them.
 */
package com.budai.aadd.controller.listener;

import android.view.ViewGroup;

import com.budai.aadd.adp.AaddCustomEventPlatformEnum;

public interface AaddListener {

	void onRequestAd(String platform);

	void onReceiveAd(ViewGroup adView, String platform);

	void onRealClickAd();

	void onInitFinish();

	void onFailedReceiveAd();

	void onCloseMogoDialog();

	boolean onCloseAd();

	void onClickAd(String platform);

	Class getCustomEvemtPlatformAdapterClass(AaddCustomEventPlatformEnum platform);
}
