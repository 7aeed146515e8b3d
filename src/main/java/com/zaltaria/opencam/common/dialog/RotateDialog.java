/*
 * Makes a full-screen translucent Dialog whose content is a clickable root frame. The root holds a
 * centred RotateLayout that wraps a vertical panel; subclasses fill mPanel, and setOrientation
 * turns the panel through the RotateLayout. The cancel flags are mirrored in fields because the
 * root's click listener, not Dialog's own outside-touch check, decides whether a tap beside the
 * panel cancels; the setters keep both in step.
 */
package com.zaltaria.opencam.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateLayout;

/**
 * Base of the app's dialogs that turn with the device: the window fills the screen (dimmed), and
 * the dialog's panel sits in its centre inside a RotateLayout. Because the window covers the
 * screen, a touch outside the panel is handled here: it cancels when the dialog is cancelable and
 * set to cancel on outside touches (both true by default).
 */
public abstract class RotateDialog extends Dialog implements Rotatable {

	private final RotateLayout mRotateLayout;
	/** The vertical panel the subclasses fill. */
	protected final LinearLayout mPanel;
	protected final float mDensity;

	private boolean mCancelable = true;
	private boolean mCanceledOnTouchOutside = true;

	protected RotateDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		Window window = getWindow();
		// Replaces the theme's background with translucent black, which dims the screen around the
		// panel.
		window.setBackgroundDrawable(new ColorDrawable(0x99000000));

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Must be set before dp() is first used below, since dp() reads it; subclasses call dp()
		// only after this constructor has run.
		mDensity = dm.density;

		FrameLayout root = new FrameLayout(getContext());
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelable && mCanceledOnTouchOutside) {
					cancel();
				}
			}
		});

		mRotateLayout = new RotateLayout(getContext(), null);
		// Wrap-content and centred, so the root's area outside the panel stays free to receive
		// outside taps.
		root.addView(mRotateLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		mPanel = new LinearLayout(getContext());
		mPanel.setOrientation(LinearLayout.VERTICAL);
		// Touches on the panel stay on the panel and do not reach the outside handler.
		mPanel.setClickable(true);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xF0303030);
		bg.setCornerRadius(8 * mDensity);
		mPanel.setBackground(bg);
		int pad = dp(16);
		mPanel.setPadding(pad, pad, pad, pad);
		// The panel is as wide as 85% of the shorter screen side, so it fits at every turn.
		int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f);
		// On a 1080 × 1920 screen the width is 918 px, the same whichever way the panel is turned.
		mRotateLayout.addView(mPanel, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	protected int dp(int value) {
		// Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, and adding 0.5 truncates to
		// 23.
		return (int) (value * mDensity + 0.5f);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		mCancelable = flag;
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		// Turning outside cancel on also makes the dialog cancelable, as Dialog itself does;
		// turning it off leaves mCancelable as it was.
		if (cancel) {
			mCancelable = true;
		}
		mCanceledOnTouchOutside = cancel;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		mRotateLayout.setOrientation(orientation, animation);
	}
}
