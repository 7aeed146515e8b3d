/*
 * Feeds each touch event to a ScaleGestureDetector and, unless a pinch is in progress, to a
 * GestureDetector, then turns their callbacks into plain coordinates for the listener. Down, up
 * and cancel are reported separately after the detectors run, whatever the detectors made of the
 * event. Every event is consumed, so the owning view keeps getting the whole stream.
 */
package com.zaltaria.opencam.view.gallary.big;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Reads taps, double taps, drags, flings and pinches from one stream of touch events and reports
 * them, with the touch going down and up, to a single Listener.
 */
public class GestureRecognizer {

	public interface Listener {
		boolean onSingleTapConfirmed(float x, float y);

		boolean onDoubleTap(float x, float y);

		/** dx, dy: the move since the last report (old minus new); totalX, totalY: since the touch went down. */
		boolean onScroll(float dx, float dy, float totalX, float totalY);

		boolean onFling(float velocityX, float velocityY);

		boolean onScaleBegin(float focusX, float focusY);

		/** scale: the factor since the last report. */
		boolean onScale(float focusX, float focusY, float scale);

		void onScaleEnd();

		void onDown(float x, float y);

		void onUp();
	}

	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private final Listener mListener;

	public GestureRecognizer(Context context, Listener listener) {
		mListener = listener;
		// Only the overridden callbacks reach the listener; long press and show press keep
		// SimpleOnGestureListener's empty defaults.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mListener.onSingleTapConfirmed(e.getX(), e.getY());
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return mListener.onDoubleTap(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// e1 is the down event, so the totals are measured from where the touch began. dx
				// and dy are GestureDetector's distances, the previous position minus the current
				// one.
				return mListener.onScroll(dx, dy, e2.getX() - e1.getX(), e2.getY() - e1.getY());
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return mListener.onFling(velocityX, velocityY);
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return mListener.onScaleBegin(detector.getFocusX(), detector.getFocusY());
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// getScaleFactor is relative to the previous scale event, so a listener multiplies
				// these factors to get the pinch's total.
				return mListener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				mListener.onScaleEnd();
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A pinch in progress keeps its fingers from also reading as a drag or a tap.
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// getActionMasked keeps a second finger's down and up as separate actions, so only the
		// first down and the last up or a cancel match here.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mListener.onDown(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mListener.onUp();
			break;
		}
		return true;
	}
}
