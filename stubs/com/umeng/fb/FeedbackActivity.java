/*
 * Stand-in for the Umeng feedback SDK's feedback screen: one text field (id umeng_fb_content) that
 * the app's FeedBackListener fills in when the screen opens. Nothing is sent.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EditText content = new EditText(this);
		content.setId(getResources().getIdentifier("umeng_fb_content", "id", getPackageName()));
		setContentView(content);
		UMFeedbackService.onScreenOpened(this);
	}
}
