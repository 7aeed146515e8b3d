/*
 * Stand-in for the AdsMogo banner SDK's banner view (com.budai.aadd.av.AaddLayout). It loads and
 * shows no ad and reports none to its listener: an empty view. Only the members the app calls.
 */
package com.budai.aadd.av;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.budai.aadd.controller.listener.AaddListener;

public class AaddLayout extends RelativeLayout {

	private AaddListener mListener;

	/**
	 * The app id and the manual-refresh flag are ignored.
	 */
	public AaddLayout(Activity activity, String appId, boolean manualRefresh) {
		super(activity);
	}

	public void setAaddListener(AaddListener listener) {
		mListener = listener;
	}
}
