/*
 * A touch-down toggles the button's popup. showPopup has the subclass build mPopup through
 * initializePopup and makes it visible, and dismissPopup hides it. Both report to the click
 * listener inherited from RotateImageView. Whether the popup counts as open is read from its
 * visibility, not from a separate flag.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * An indicator icon that owns a setting popup: a touch opens the popup, or closes it when it is
 * open. The popup is built by initializePopup each time it opens.
 */
public abstract class AbstractIndicatorButton extends RotateImageView {

	protected AbstractSettingPopup mPopup;

	public AbstractIndicatorButton(Context context) {
		super(context);
	}

	protected abstract void initializePopup();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled button does not consume the touch.
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getPopupWindow() == null) {
				showPopup();
			} else {
				dismissPopup();
			}
			return true;
		}
		return false;
	}

	protected void showPopup() {
		setPressed(true);
		// initializePopup must leave mPopup non-null, because it is made visible right after.
		initializePopup();
		mPopup.setVisibility(View.VISIBLE);
		if (mClickListener != null) {
			mClickListener.onIndicatorClick(this, true);
		}
	}

	/**
	 * Returns true when an open popup was closed.
	 */
	public boolean dismissPopup() {
		setPressed(false);
		// setPressed(false) runs first, so the pressed look clears even when nothing was open.
		if (getPopupWindow() == null) {
			return false;
		}
		mPopup.setVisibility(View.GONE);
		if (mClickListener != null) {
			mClickListener.onIndicatorClick(this, false);
		}
		return true;
	}

	/**
	 * The popup while it is showing, null otherwise.
	 */
	public AbstractSettingPopup getPopupWindow() {
		if (mPopup != null && mPopup.getVisibility() == View.VISIBLE) {
			return mPopup;
		}
		return null;
	}

	public void reloadPreference() {
		if (mPopup != null) {
			mPopup.reloadPreference();
		}
	}
}
