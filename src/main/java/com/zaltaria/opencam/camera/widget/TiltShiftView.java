/*
 * Keeps the band's direction and centre as its only state: onTouchEvent moves the centre along the
 * band's cross axis and redraws, refreshTilfShiftUI flips the direction, and onDraw shades both
 * sides from these values. obtainTilfShiftParam reads the same state, so it reflects the last
 * touch and flip. An optional GestureDetector sees every touch before the band moves.
 */
package com.zaltaria.opencam.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectParamFactory;

/**
 * The tilt-shift overlay: a sharp band across the preview, dimmed outside it. A touch moves the
 * band, the direction button turns it, and its place makes the tilt-shift effect param.
 */
public class TiltShiftView extends View {

	/** The band runs from top to bottom. */
	public static final int DIRECTION_VERTICAL = 1;

	/** The band runs from left to right. */
	public static final int DIRECTION_HORIZONTAL = 2;

	/**
	 * The band's width as a fraction of the view's width or height, also sent in the param as 30.
	 */
	private static final float BAND = 0.3f;

	private int mDirection = DIRECTION_VERTICAL;

	/** The band's centre, as a fraction of the width (vertical band) or height. */
	private float mCenter = 0.5f;

	private GestureDetector mGestureDetector;

	private final Paint mShade = new Paint();

	private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TiltShiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShade.setColor(0x66000000);
		mLine.setColor(0xFFFFFFFF);
		mLine.setStrokeWidth(Util.dpToPixel(2));
	}

	/** Touches are also handed to this listener (null for none). */
	public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
		// A new detector is built for each listener; null turns forwarding off.
		mGestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
	}

	/** Turns the band to the other direction and returns the new one. */
	public int refreshTilfShiftUI() {
		mDirection = mDirection == DIRECTION_VERTICAL ? DIRECTION_HORIZONTAL : DIRECTION_VERTICAL;
		invalidate();
		return mDirection;
	}

	/** The effect param: direction, then the band's centre and width in percent of the picture. */
	public String obtainTilfShiftParam() {
		// With a vertical band centred at 0.5, the text after the effect param is ",1,50,30".
		return EffectParamFactory.makeEffectParam(EffectInfo.EffectId.TILF_SHIFT) + "," + mDirection
				+ "," + Math.round(mCenter * 100) + "," + Math.round(BAND * 100);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float pos = mDirection == DIRECTION_VERTICAL ? event.getX() / getWidth() : event.getY()
					/ getHeight();
			// Keeps the whole band inside the view: the centre stays within 0.15..0.85, so a touch
			// at 5% of the width puts it at 0.15.
			mCenter = Math.min(1f - BAND / 2f, Math.max(BAND / 2f, pos));
			invalidate();
		}
		// Always consumes the touch, so the MOVE events after a DOWN keep arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		if (mDirection == DIRECTION_VERTICAL) {
			// With centre 0.5 on a 1000px-wide view, the band spans 350 to 650 and the rest is
			// shaded.
			float a = (mCenter - BAND / 2f) * w;
			float b = (mCenter + BAND / 2f) * w;
			canvas.drawRect(0, 0, a, h, mShade);
			canvas.drawRect(b, 0, w, h, mShade);
			canvas.drawLine(a, 0, a, h, mLine);
			canvas.drawLine(b, 0, b, h, mLine);
		} else {
			float a = (mCenter - BAND / 2f) * h;
			float b = (mCenter + BAND / 2f) * h;
			canvas.drawRect(0, 0, w, a, mShade);
			canvas.drawRect(0, b, w, h, mShade);
			canvas.drawLine(0, a, w, a, mLine);
			canvas.drawLine(0, b, w, b, mLine);
		}
	}
}
