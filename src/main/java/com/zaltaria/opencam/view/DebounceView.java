/*
 * Draws MAX_LEVEL bars of rising height, centred and turned against the orientation. The first
 * mLevel bars are coloured from green to red and the rest are translucent white. setDebounceLevel
 * clamps the level to 0..MAX_LEVEL, and show restarts with every bar lit.
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zaltaria.opencam.common.Util;

/**
 * The anti-shake level over the preview: a row of bars, as many lit as the phone is still
 * shaking. The shot is taken when none is lit.
 */
public class DebounceView extends View implements Rotatable {

	/** The highest level the view shows. */
	private static final int MAX_LEVEL = 7;

	private int mLevel = MAX_LEVEL;

	private int mOrientation = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DebounceView(Activity activity) {
		super(activity);
	}

	public void setDebounceLevel(int level) {
		mLevel = Util.clamp(level, 0, MAX_LEVEL);
		invalidate();
	}

	/** The highest level this view can show. */
	public int getDebounceLevel() {
		return MAX_LEVEL;
	}

	/** Shows the view with every bar lit, as a new steadiness wait starts. */
	public void show() {
		mLevel = MAX_LEVEL;
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(View.GONE);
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
		float bar = Util.dpToPixel(10);
		float gap = Util.dpToPixel(4);
		// Left edge of a row of seven bars and six gaps: at 10 dp and 4 dp the row is 94 dp wide.
		float left = cx - (MAX_LEVEL * bar + (MAX_LEVEL - 1) * gap) / 2f;
		canvas.save();
		canvas.rotate(-mOrientation, cx, cy);
		for (int i = 0; i < MAX_LEVEL; i++) {
			float x = left + i * (bar + gap);
			// Each bar is half a bar taller than the one before, so the last is 4 bar widths high.
			float h = bar * (1 + i * 0.5f);
			if (i < mLevel) {
				// Green for a slight shake up to red for a strong one.
				int red = 0x40 + 0xBF * i / (MAX_LEVEL - 1);
				int green = 0xFF - 0xBF * i / (MAX_LEVEL - 1);
				mPaint.setColor(0xFF000000 | (red << 16) | (green << 8) | 0x40);
			} else {
				mPaint.setColor(0x66FFFFFF);
			}
			// All bars share a bottom edge 4 bar widths below the centre.
			canvas.drawRect(x, cy + bar * 4 - h, x + bar, cy + bar * 4, mPaint);
		}
		canvas.restore();
	}
}
