/*
 * Draws the rule-of-thirds grid as two vertical and two horizontal lines, recomputed from the view
 * size on every draw.
 */
package com.zaltaria.opencam.camera.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zaltaria.opencam.common.Util;

/**
 * The composition grid over the preview: two lines each way, splitting it into thirds.
 */
public class CompositionView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CompositionView(Activity activity) {
		super(activity);
		mPaint.setColor(0x99FFFFFF);
		// At least one pixel wide, so the lines still show on screens where 1dp could round to 0.
		mPaint.setStrokeWidth(Math.max(1, Util.dpToPixel(1)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		for (int i = 1; i < 3; i++) {
			canvas.drawLine(w * i / 3f, 0, w * i / 3f, h, mPaint);
			canvas.drawLine(0, h * i / 3f, w, h * i / 3f, mPaint);
		}
	}
}
