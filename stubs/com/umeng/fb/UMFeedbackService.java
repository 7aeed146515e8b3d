/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.UMFeedbackService). The real SDK opens its
 * feedback screen and sends the text to its service; this one keeps the listener and opens and
 * sends nothing.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.util.FeedBackListener;

public class UMFeedbackService {

	private static FeedBackListener sListener;

	public static void setFeedBackListener(FeedBackListener listener) {
		sListener = listener;
	}

	public static void openUmengFeedbackSDK(Context context) {
	}
}
