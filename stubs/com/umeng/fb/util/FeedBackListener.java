/*
 * Stand-in for the Umeng feedback SDK's listener (com.umeng.fb.util.FeedBackListener): told when
 * the feedback screen is filled in and when it is sent.
 */
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {

	void onSubmitFB(Activity act);

	void onResetFB(Activity act, Map<String, String> contact, Map<String, String> remark);
}
