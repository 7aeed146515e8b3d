/*
 * Keeps a list of names and a selected index, and draws the selected name centred and turned
 * against the orientation. Touches go through a GestureDetector whose callback forwards each
 * gesture to the outside gesture listener. onFling also moves the selection when the fling is
 * mostly horizontal and there are at least two names, then tells the state listener the new index
 * and name. setSwitchData replaces the list, selects the first name and hides the view when the
 * list is empty.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.opencam.view.listeners.FlingSwitchStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter swipe switcher over the preview: it shows the name of the selected item, and a
 * sideways fling moves to the next (leftwards) or previous (rightwards) item, round the ends.
 * Every touch gesture is also handed to the gesture listener.
 */
public class FlingSwitchView extends View implements Rotatable {

	/**
	 * setSwitchData copies names in, so later changes to the caller's list do not reach the view.
	 */
	private final List<String> mData = new ArrayList<String>();
	private int mSelection;
	private int mOrientation;

	private FlingSwitchStateChangeListener mStateListener;
	private GestureDetector.OnGestureListener mGestureListener;
	private final GestureDetector mDetector;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlingSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
		mPaint.setShadowLayer(2, 1, 1, Color.BLACK);
		mDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			public boolean onDown(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onDown(e);
				}
				// Always true, so the view consumes the down and keeps receiving the rest of the
				// gesture.
				return true;
			}

			public void onShowPress(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onShowPress(e);
				}
			}

			public boolean onSingleTapUp(MotionEvent e) {
				return mGestureListener != null && mGestureListener.onSingleTapUp(e);
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				return mGestureListener != null && mGestureListener.onScroll(e1, e2, dx, dy);
			}

			public void onLongPress(MotionEvent e) {
				if (mGestureListener != null) {
					mGestureListener.onLongPress(e);
				}
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (mData.size() > 1 && Math.abs(vx) > Math.abs(vy)) {
					int size = mData.size();
					// A leftward fling (negative vx) steps forward and a rightward one steps back.
					// Adding size - 1 rather than subtracting 1 keeps the index non-negative: with
					// 4 names at index 0, a rightward fling gives (0 + 3) % 4 = 3.
					int next = (mSelection + (vx < 0 ? 1 : size - 1)) % size;
					mSelection = next;
					invalidate();
					if (mStateListener != null) {
						mStateListener.onSwitchStateChange(next, mData.get(next));
					}
				}
				// The fling is forwarded whether or not it changed the selection.
				if (mGestureListener != null) {
					mGestureListener.onFling(e1, e2, vx, vy);
				}
				return true;
			}
		});
	}

	public void setOnStateChangeListener(FlingSwitchStateChangeListener listener) {
		mStateListener = listener;
	}

	public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
		mGestureListener = listener;
	}

	public void gone() {
		setVisibility(GONE);
	}

	/** The names to switch between; the view shows only while there are some. */
	public void setSwitchData(List<String> names) {
		mData.clear();
		if (names != null) {
			mData.addAll(names);
		}
		mSelection = 0;
		// An empty or null list hides the view. onDraw also returns early then, so mSelection is
		// never read from an empty list.
		setVisibility(mData.isEmpty() ? GONE : VISIBLE);
		invalidate();
	}

	/** Selects the item of that name; an unknown name keeps the selection. */
	public void setSelection(String name) {
		int index = mData.indexOf(name);
		if (index >= 0) {
			mSelection = index;
			invalidate();
		}
	}

	/** Places the view over the given area of its parent. */
	public void setSize(int left, int top, int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Does nothing while the view has no layout params yet.
		if (lp == null) {
			return;
		}
		lp.width = width;
		lp.height = height;
		// Position is set through margins, so it applies only when the parent uses margin layout
		// params.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).setMargins(left, top, 0, 0);
		}
		setLayoutParams(lp);
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		mOrientation = orientation;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData.isEmpty()) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.save();
		canvas.rotate(-mOrientation, cx, cy);
		canvas.drawText(mData.get(mSelection), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		canvas.restore();
	}
}
