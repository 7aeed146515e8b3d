/*
 * Lays out and draws one child turned by a multiple of 90 degrees. setOrientation normalises the
 * angle and asks for a new layout. onMeasure swaps the width and height specs at 90 and 270, so
 * the child is measured in its unturned frame. onLayout places the child at the origin, rotates it
 * about its top-left corner and translates it back into the bounds. Only the first child is used:
 * getChild caches it and onViewRemoved forgets it.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A container for one child that is laid out and drawn turned by 0, 90, 180 or 270 degrees
 * (counter-clockwise, as the camera screens compensate the device orientation). At 90 and 270 the
 * child's width and height are swapped in measure and layout.
 */
public class RotateLayout extends ViewGroup implements Rotatable {

	private int mOrientation = 0;
	private View mChild;

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View getChild() {
		if (mChild == null && getChildCount() > 0) {
			mChild = getChildAt(0);
			// A pivot at the top-left is what the translations in onLayout assume, so each newly
			// found child gets it here.
			mChild.setPivotX(0);
			mChild.setPivotY(0);
		}
		return mChild;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		if (child == mChild) {
			mChild = null;
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		View child = getChild();
		if (child == null || child.getVisibility() == GONE) {
			// With no child to show, resolveSize gives 0 unless a spec is exact.
			setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
			return;
		}
		int w;
		int h;
		if (mOrientation == 90 || mOrientation == 270) {
			measureChild(child, heightSpec, widthSpec);
			w = child.getMeasuredHeight();
			h = child.getMeasuredWidth();
		} else {
			measureChild(child, widthSpec, heightSpec);
			w = child.getMeasuredWidth();
			h = child.getMeasuredHeight();
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChild();
		if (child == null) {
			return;
		}
		int width = r - l;
		int height = b - t;
		// The child is laid out in its own (unturned) frame and turned about its top-left corner,
		// then moved back into this layout's bounds.
		switch (mOrientation) {
		case 90:
			// Example: in a 300 by 200 layout at 90 the child lays out 200 wide and 300 tall. It
			// rotates to span x 0..300 and y -200..0, and the 200 translation brings it back to y
			// 0..200.
			child.layout(0, 0, height, width);
			child.setTranslationX(0);
			child.setTranslationY(height);
			break;
		case 180:
			child.layout(0, 0, width, height);
			child.setTranslationX(width);
			child.setTranslationY(height);
			break;
		case 270:
			child.layout(0, 0, height, width);
			child.setTranslationX(width);
			child.setTranslationY(0);
			break;
		default:
			child.layout(0, 0, width, height);
			child.setTranslationX(0);
			child.setTranslationY(0);
			break;
		}
		child.setRotation(-mOrientation);
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		// Maps any integer into 0..359, so -90 becomes 270 and 450 becomes 90; an angle equal to
		// the current one does nothing.
		orientation = ((orientation % 360) + 360) % 360;
		if (mOrientation == orientation) {
			return;
		}
		mOrientation = orientation;
		requestLayout();
		invalidate();
	}
}
