/*
 * Builds a rounded, padded text inside a RotateLayout and puts it over the activity's decor view.
 * show adds the layout once, centred, and posts a runnable that removes it after the duration.
 * Calling show again cancels the pending removal and starts the time over. Orientation changes go
 * straight to the RotateLayout.
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A toast-like text drawn in the activity's own window, so that it can be turned with the device
 * orientation. It is added to the window when shown and removed when its time is up.
 */
public class RotateTextToast implements Rotatable {

	/** How long show() keeps the text up, like Toast.LENGTH_SHORT. */
	private static final int DURATION_SHORT = 2000;

	private final ViewGroup mLayoutRoot;
	private final RotateLayout mToast;
	/**
	 * Created on the constructing thread's looper, so the object must be built on a thread that
	 * has one, normally the UI thread; the removal runs on that thread.
	 */
	private final Handler mHandler = new Handler();

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRoot.removeView(mToast);
		}
	};

	public RotateTextToast(Activity activity, int textResId, int orientation) {
		this(activity, activity.getString(textResId), orientation);
	}

	public RotateTextToast(Activity activity, String text, int orientation) {
		mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
		float density = activity.getResources().getDisplayMetrics().density;

		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		// Padding and corner radius are in dp: at density 2 this gives 32 px across, 20 px up and
		// down and a 16 px corner.
		int padH = (int) (16 * density);
		int padV = (int) (10 * density);
		tv.setPadding(padH, padV, padH, padV);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC333333);
		bg.setCornerRadius(8 * density);
		tv.setBackground(bg);

		mToast = new RotateLayout(activity, null);
		mToast.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mToast.setOrientation(orientation, false);
	}

	public void show() {
		show(DURATION_SHORT);
	}

	/** Shows the text for durationMs milliseconds. Showing again restarts the time. */
	public void show(int durationMs) {
		mHandler.removeCallbacks(mHideRunnable);
		// Adding a view that already has a parent throws, so a toast that is still showing is
		// kept, not added again.
		if (mToast.getParent() == null) {
			mLayoutRoot.addView(mToast, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
		}
		mToast.setVisibility(View.VISIBLE);
		mHandler.postDelayed(mHideRunnable, durationMs);
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		mToast.setOrientation(orientation, animation);
	}
}
