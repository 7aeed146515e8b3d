/*
 * Draws a yellow oval guide centred on the view; enableDatou and disableDatou only toggle
 * visibility, with GONE so the hidden view takes no layout space, and the oval is recomputed from
 * the current size on every draw.
 */
package com.zaltaria.opencam.camera.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.zaltaria.opencam.common.Util;

/**
 * The big-head guide over the preview: an outline where the face goes for the big-head effect.
 */
public class BigHeadView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mFace = new RectF();

	public BigHeadView(Activity activity) {
		super(activity);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xCCFFEB3B);
		mPaint.setStrokeWidth(Util.dpToPixel(3));
	}

	public void enableDatou() {
		setVisibility(View.VISIBLE);
	}

	public void disableDatou() {
		setVisibility(View.GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The oval is 55% of the shorter side wide and 1.3 times that tall; on a 1080x1920 view it
		// is 594 by 772.2 pixels.
		float faceW = Math.min(w, h) * 0.55f;
		float faceH = faceW * 1.3f;
		mFace.set((w - faceW) / 2f, (h - faceH) / 2f, (w + faceW) / 2f, (h + faceH) / 2f);
		canvas.drawOval(mFace, mPaint);
	}
}
