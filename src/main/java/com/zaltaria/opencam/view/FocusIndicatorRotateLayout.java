/*
 * Draws a stroked ring whose colour follows a four-value state. Each show call, and clear,
 * replaces the state and cancels any pending auto-clear. With continuous focus, success and
 * failure post mDisappear, so the ring clears 800 ms later.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltaria.opencam.common.Util;

/**
 * The focus indicator of the camera screen: a ring that is white while focusing, green when
 * focused and red when focusing failed. Under continuous focus the result goes away by itself.
 */
public class FocusIndicatorRotateLayout extends RotateLayout {

	private static final int STATE_IDLE = 0;
	private static final int STATE_FOCUSING = 1;
	private static final int STATE_SUCCESS = 2;
	private static final int STATE_FAIL = 3;

	private static final int DISAPPEAR_MILLIS = 800;

	private int mState = STATE_IDLE;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mDisappear = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	public FocusIndicatorRotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Layouts skip their own drawing by default; this lets onDraw paint the ring.
		setWillNotDraw(false);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Util.dpToPixel(2));
	}

	public void showStart() {
		setState(STATE_FOCUSING);
	}

	public void showSuccess(boolean continuousFocus) {
		setState(STATE_SUCCESS);
		if (continuousFocus) {
			postDelayed(mDisappear, DISAPPEAR_MILLIS);
		}
	}

	public void showFail(boolean continuousFocus) {
		setState(STATE_FAIL);
		if (continuousFocus) {
			postDelayed(mDisappear, DISAPPEAR_MILLIS);
		}
	}

	public void clear() {
		setState(STATE_IDLE);
	}

	private void setState(int state) {
		// Cancelling first means a focus start within 800 ms of a result is not wiped by the
		// earlier timer.
		removeCallbacks(mDisappear);
		mState = state;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Idle draws only the children.
		if (mState == STATE_IDLE) {
			return;
		}
		if (mState == STATE_SUCCESS) {
			mPaint.setColor(0xFF4CAF50);
		} else if (mState == STATE_FAIL) {
			mPaint.setColor(0xFFE53935);
		} else {
			mPaint.setColor(0xFFFFFFFF);
		}
		// Insetting by the stroke width keeps the ring inside the view: a 100 px view with a 2 px
		// stroke gets radius 48.
		float inset = mPaint.getStrokeWidth();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f - inset, mPaint);
	}
}
