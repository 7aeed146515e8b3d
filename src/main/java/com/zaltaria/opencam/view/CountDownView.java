/*
 * startCount sets the count one above the limit and calls count. count decrements, redraws,
 * reports countDown and posts mStepEnd a second later. mStepEnd reports onAnimationFinish and
 * calls count again, until the count reaches zero and countFinish fires. onDraw shrinks the number
 * by the time elapsed since mStepStart, and keeps redrawing while counting. reset and every step
 * cancel the pending callback, so at most one is queued.
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

/**
 * The self-timer and picture-adjust countdown over the preview. It shows the seconds left, one
 * step a second, shrinking each number as its second runs out, and reports every step and the end.
 */
public class CountDownView extends View implements Rotatable {

	public interface CountEventListener {
		/** The count reached zero. */
		void countFinish();

		/** currCount of totalCount is now shown. */
		void countDown(int currCount, int totalCount);

		/** The step showing currCount has run out. */
		void onAnimationFinish(int currCount, int totalCount);
	}

	private static final int STEP_MILLIS = 1000;

	private int mLimit = 0;

	private int mCurrCount = 0;

	/**
	 * True from a start until zero or reset; drives the shrinking and stops setCountDownLimit from
	 * changing the shown number.
	 */
	private boolean mCounting = false;

	/**
	 * Uptime in ms when the current step began; onDraw measures the shrink from it.
	 */
	private long mStepStart;

	private int mOrientation = 0;

	private CountEventListener mListener;

	private final Handler mHandler = new Handler();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable mStepEnd = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onAnimationFinish(mCurrCount, mLimit);
			}
			count();
		}
	};

	public CountDownView(Activity activity) {
		super(activity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void gone() {
		setVisibility(View.GONE);
	}

	public void setCountDownLimit(int limit) {
		mLimit = limit;
		if (!mCounting) {
			mCurrCount = limit;
			invalidate();
		}
	}

	public int getCountDownLimit() {
		return mLimit;
	}

	/** Counts down from the limit to zero, one step a second. */
	public void startCount() {
		mHandler.removeCallbacks(mStepEnd);
		// One above the limit because count decrements first. With a limit of 3 the listener hears
		// countDown 3, 2, 1, then countFinish about three seconds later. A limit of 0 finishes at
		// once.
		mCurrCount = mLimit + 1;
		mCounting = true;
		count();
	}

	/** The countdown before the picture-adjust shot. */
	public void startAdjustCount() {
		startCount();
	}

	/** Advances one step; at zero the count ends and the listener hears countFinish. */
	public void count() {
		// Cancels any pending step, so a direct call does not leave two steps queued.
		mHandler.removeCallbacks(mStepEnd);
		mCurrCount--;
		if (mCurrCount <= 0) {
			mCurrCount = 0;
			mCounting = false;
			invalidate();
			if (mListener != null) {
				mListener.countFinish();
			}
			return;
		}
		mCounting = true;
		mStepStart = SystemClock.uptimeMillis();
		mHandler.postDelayed(mStepEnd, STEP_MILLIS);
		invalidate();
		if (mListener != null) {
			mListener.countDown(mCurrCount, mLimit);
		}
	}

	/** Stops a running count and shows the limit again. */
	public void reset() {
		mHandler.removeCallbacks(mStepEnd);
		mCounting = false;
		mCurrCount = mLimit;
		invalidate();
	}

	public void setCountEventListener(CountEventListener listener) {
		mListener = listener;
	}

	public void removeCountEventListener() {
		mListener = null;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		mOrientation = ((orientation % 360) + 360) % 360;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mPaint.setColor(0x99000000);
		canvas.drawCircle(cx, cy, r, mPaint);
		float scale = 1f;
		if (mCounting) {
			float done = (SystemClock.uptimeMillis() - mStepStart) / (float) STEP_MILLIS;
			// The number shrinks linearly to 60% over the step: 500 ms in, done is 0.5 and scale
			// is 0.8.
			scale = 1f - 0.4f * Math.min(1f, Math.max(0f, done));
			postInvalidateOnAnimation();
		}
		canvas.save();
		// Turns the text against the device orientation so it reads upright.
		canvas.rotate(-mOrientation, cx, cy);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setTextSize(r * 1.2f * scale);
		// The baseline offset centres the glyphs vertically on cy.
		canvas.drawText(String.valueOf(mCurrCount), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2f,
				mPaint);
		canvas.restore();
	}
}
