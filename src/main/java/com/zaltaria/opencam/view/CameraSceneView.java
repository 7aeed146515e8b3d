/*
 * On each draw, copies the public pixel array into a cached bitmap and stretches it, with bitmap
 * filtering, over the view's full size. Callers fill mImgData, mWidth and mHeight directly.
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws the chosen scene template (its mWidth x mHeight ARGB pixels) over the whole preview.
 */
public class CameraSceneView extends View {

	public int[] mImgData;

	public int mWidth;

	public int mHeight;

	private Bitmap mBitmap;

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	private final Rect mDst = new Rect();

	public CameraSceneView(Activity activity) {
		super(activity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] data = mImgData;
		// Nothing is drawn until the fields describe a complete image: 4 x 3 needs at least 12
		// ints.
		if (data == null || mWidth <= 0 || mHeight <= 0 || data.length < mWidth * mHeight) {
			return;
		}
		// The bitmap is reused while the size holds and recreated only when the size changes.
		if (mBitmap == null || mBitmap.getWidth() != mWidth || mBitmap.getHeight() != mHeight) {
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		}
		mBitmap.setPixels(data, 0, mWidth, 0, 0, mWidth, mHeight);
		mDst.set(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(mBitmap, null, mDst, mPaint);
	}
}
