/*
 * Draws a vertical track with a knob for a zoom step between 0 and mZoomMax, and turns touches on
 * the track into steps. setZoomIndex and setZoomMax move the knob silently, while zoom, which
 * touches use, reports a changed step to the listener. setAutoVisible shows the view and, if
 * asked, posts a runnable that hides it. Touches cancel that runnable and lifting the finger posts
 * it again.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The zoom slider of the camera screen: a vertical bar whose knob shows the zoom step from 0
 * (bottom) to the maximum (top). Dragging it reports each new step to the listener.
 */
public class ZoomControl extends View {

	public interface OnZoomChangedListener {
		void onZoomValueChanged(int index);
	}

	private int mZoomIndex;
	private int mZoomMax;
	private OnZoomChangedListener mListener;
	private boolean mAutoVisible;
	private int mAutoHideMillis;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public ZoomControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getZoomIndex() {
		return mZoomIndex;
	}

	public void setZoomIndex(int index) {
		// Clamps into 0..mZoomMax without telling the listener.
		mZoomIndex = Math.max(0, Math.min(index, mZoomMax));
		invalidate();
	}

	public int getZoomMax() {
		return mZoomMax;
	}

	public void setZoomMax(int max) {
		mZoomMax = max;
		// Clamps the current step again against the new maximum.
		setZoomIndex(mZoomIndex);
	}

	public void setOnZoomChangeListener(OnZoomChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Moves to the step at the given fraction of the maximum, kept within 0 and the maximum; a new
	 * step is reported to the listener.
	 */
	public void zoom(double fraction) {
		// With a maximum of 10, fraction 0.34 rounds to step 3; fractions outside 0..1 stop at the
		// ends.
		int index = Math.max(0, Math.min((int) Math.round(fraction * mZoomMax), mZoomMax));
		if (index != mZoomIndex) {
			mZoomIndex = index;
			invalidate();
			if (mListener != null) {
				mListener.onZoomValueChanged(index);
			}
		}
	}

	/**
	 * Shows the control. When autoVisible is set it hides itself after the given time without
	 * use; otherwise it stays.
	 */
	public void setAutoVisible(boolean autoVisible, int millis) {
		mAutoVisible = autoVisible;
		mAutoHideMillis = millis;
		setVisibility(View.VISIBLE);
		armAutoHide();
	}

	private void armAutoHide() {
		removeCallbacks(mHide);
		if (mAutoVisible) {
			postDelayed(mHide, mAutoHideMillis);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int radius = getWidth() / 2;
		// The track runs from radius to height minus radius, so the knob never overflows the ends.
		int length = getHeight() - 2 * radius;
		if (length > 0) {
			// Example: a 40 by 240 view gives radius 20 and length 200, and a touch at y 120 gives
			// (240 - 20 - 120) / 200 = 0.5.
			zoom((double) (getHeight() - radius - event.getY()) / length);
		}
		// The hide stays cancelled while the finger is down; lifting it arms the hide again.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			armAutoHide();
		} else {
			removeCallbacks(mHide);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int radius = getWidth() / 2;
		int length = getHeight() - 2 * radius;
		mPaint.setColor(0x80FFFFFF);
		mPaint.setStrokeWidth(Math.max(2, radius / 4));
		canvas.drawLine(radius, radius, radius, getHeight() - radius, mPaint);
		// A maximum of 0 pins the knob at the bottom and avoids a division by zero.
		float y = getHeight() - radius - (mZoomMax == 0 ? 0 : length * mZoomIndex / (float) mZoomMax);
		mPaint.setColor(isEnabled() ? Color.WHITE : Color.GRAY);
		canvas.drawCircle(radius, y, radius * 0.8f, mPaint);
	}
}
