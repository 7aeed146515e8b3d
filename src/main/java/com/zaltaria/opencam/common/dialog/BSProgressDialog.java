/*
 * Builds a progress dialog on RotateDialog's panel: one horizontal row holding an indeterminate
 * wheel and a message TextView, whose text setMessage can replace at any time.
 */
package com.zaltaria.opencam.common.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A turnable "please wait" dialog: a spinning progress wheel beside a message.
 */
public class BSProgressDialog extends RotateDialog {

	private final TextView mMessageView;

	public BSProgressDialog(Activity activity) {
		super(activity);
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);

		ProgressBar wheel = new ProgressBar(getContext());
		wheel.setIndeterminate(true);
		// The wheel is a 40 dp square; at density 2 it is 80 × 80 px.
		row.addView(wheel, new LinearLayout.LayoutParams(dp(40), dp(40)));

		mMessageView = new TextView(getContext());
		// Opaque white, so it reads on the dark panel background that RotateDialog sets.
		mMessageView.setTextColor(0xFFFFFFFF);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessageView.setPadding(dp(16), 0, 0, 0);
		// Width 0 with weight 1 gives the message all the width left beside the wheel, so long
		// text wraps inside the panel.
		row.addView(mMessageView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mPanel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	/**
	 * Kept for the callers; every style shows the same spinning wheel, as no caller reports
	 * progress amounts.
	 */
	public void setProgressStyle(int style) {
	}
}
