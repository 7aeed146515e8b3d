/*
 * Shows a plain black view across the activity and finishes once a touch lifts, which returns to
 * whatever activity lies below it in the task.
 */
package com.zaltaria.opencam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * The screen saver: a black screen over the camera, started after a long time without a touch.
 * A touch closes it and brings the camera back.
 */
public class AppScreenSaver extends Activity {

	public static void startMe(Context context) {
		Intent intent = new Intent(context, AppScreenSaver.class);
		// A context that is not an Activity has no task to start into, so the platform requires
		// FLAG_ACTIVITY_NEW_TASK there.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(0xFF000000);
		setContentView(view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closing on lift rather than on press lets the whole gesture land here, and returning
		// true claims every event of it.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}
}
