/*
 * Dims the image when the view is disabled by setting its image alpha in setEnabled, unless the
 * filter has been turned off.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button with two looks: fully opaque when enabled, dimmed when disabled. The dimming
 * can be switched off with enableFilter(false).
 */
public class TwoStateImageView extends ImageView {

	private static final int ENABLED_ALPHA = 255;
	/**
	 * 40 percent opacity: (int) (255 * 0.4) is 102.
	 */
	private static final int DISABLED_ALPHA = (int) (255 * 0.4);

	private boolean mFilterEnabled = true;

	public TwoStateImageView(Context context) {
		super(context);
	}

	public TwoStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (mFilterEnabled) {
			setImageAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
		}
	}

	public void enableFilter(boolean enabled) {
		// Takes effect at the next setEnabled; the alpha already set is left as it is.
		mFilterEnabled = enabled;
	}
}
