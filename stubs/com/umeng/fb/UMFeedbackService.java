/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.UMFeedbackService). The real SDK opens its
 * feedback screen and sends the text to its service; this one opens a plain feedback screen that
 * the listener fills in, and sends nothing.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.fb.util.FeedBackListener;

import java.util.HashMap;

public class UMFeedbackService {

	/**
	 * The listener's onSubmitFB is never called here, since this screen sends nothing.
	 */
	private static FeedBackListener sListener;

	public static void setFeedBackListener(FeedBackListener listener) {
		sListener = listener;
	}

	public static void openUmengFeedbackSDK(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The feedback screen opened: the listener may fill in its text. */
	static void onScreenOpened(Activity screen) {
		if (sListener != null) {
			sListener.onResetFB(screen, new HashMap<String, String>(), new HashMap<String, String>());
		}
	}
}
