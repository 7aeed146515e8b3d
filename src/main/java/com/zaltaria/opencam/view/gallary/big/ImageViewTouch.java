/*
 * Shows one photo through a matrix made of two parts: a base matrix that fits the bitmap into the
 * view, and a supplementary matrix that holds the user's zoom and pan. loadImage decodes the
 * picture on a worker thread and hands it, on the UI thread, to setImageBitmapResetBase, which
 * recomputes the base fit; layout changes recompute it too. The zoom, pan and center methods
 * change only the supplementary matrix, then set the product of both as the image matrix.
 */
package com.zaltaria.opencam.view.gallary.big;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zaltaria.opencam.sandbox.SandBoxData;

/**
 * One page of the full-screen viewer: a photo fitted to the view (the base), which the user can
 * zoom and pan on top of that fit. Scales here are relative to the fit: 1 shows the whole photo.
 */
public class ImageViewTouch extends ImageView {

	/** Load state while a picture is shown. */
	public static final int LOAD_STATE_SHOWN = 2;

	/** Load state while no picture is shown: still loading, or it could not be read. */
	public static final int LOAD_STATE_NONE = 4;

	private static final int FADE_IN_MILLIS = 300;
	private static final int SNAP_BACK_MILLIS = 200;

	/** The bitmap on show, or null. */
	public static class DisplayedBitmap {
		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void recycle() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}

	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
	/**
	 * setImageBitmapResetBase sets this to LOAD_STATE_SHOWN or LOAD_STATE_NONE, depending on
	 * whether the bitmap is null.
	 */
	public int mLoadState = LOAD_STATE_NONE;

	/** The scale from bitmap pixels to view pixels at which the photo fits the view. */
	public float mBaseZoom = 1f;
	public float mFitZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 4f;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Every call of getImageViewMatrix reuses this matrix, so a caller that keeps the result sees
	 * it change.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private boolean mFadeIn = true;
	private boolean mReturnFromEdit;
	/** The load in progress; a load whose thread is no longer this one is dropped. */
	private volatile Thread mLoader;

	public ImageViewTouch(Context context) {
		super(context);
		// The MATRIX scale type makes the view draw through setImageMatrix, which the whole
		// fit-and-zoom scheme relies on.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Reads the photo's preview (the photo itself when it has none) off the UI thread, at most
	 * twice the screen's longer side, and shows it. Pages rebuilt after an edit show it at once,
	 * with no fade-in.
	 */
	public void loadImage(final SandBoxData data, boolean returnFromEdit, final Activity activity) {
		cancelWork();
		mReturnFromEdit = returnFromEdit;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Example: a 1080 by 1920 screen gives a limit of 3840 pixels per side.
		final int limit = 2 * Math.max(dm.widthPixels, dm.heightPixels);
		Thread loader = new Thread("ImageViewTouch") {
			@Override
			public void run() {
				// The preview path is tried first; a null or unreadable preview falls back to the
				// original.
				Bitmap decoded = decode(data.getPrevEftPath(), limit);
				if (decoded == null) {
					decoded = decode(data.getOrgPath(), limit);
				}
				final Bitmap bitmap = decoded;
				final Thread self = this;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If a later loadImage or cancelWork has replaced or cleared mLoader, this
						// result is stale, and its bitmap is recycled instead of shown.
						if (mLoader != self) {
							if (bitmap != null) {
								bitmap.recycle();
							}
							return;
						}
						mLoader = null;
						setImageBitmapResetBase(bitmap, true);
					}
				});
			}
		};
		mLoader = loader;
		loader.start();
	}

	private static Bitmap decode(String path, int limit) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size. A file that cannot be read leaves the size at zero
		// or below, and decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample doubles until both sides fit. Example: an 8000 by 6000 photo with limit 3840
		// tries 1, then 2 (4000 is still too wide), then 4, giving 2000 by 1500.
		while (options.outWidth / sample > limit || options.outHeight / sample > limit) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Drops the load in progress: its picture will not be shown. */
	public void cancelWork() {
		// The worker thread still runs to its end; only its result is dropped, by the check in
		// loadImage.
		mLoader = null;
	}

	public void setFadeInBitmap(boolean fadeIn) {
		mFadeIn = fadeIn;
	}

	/**
	 * Shows the bitmap (null for none) fitted to the view; reset also drops the user's zoom and
	 * pan.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean reset) {
		mBitmapDisplayed.mBitmap = bitmap;
		setImageBitmap(bitmap);
		mLoadState = bitmap == null ? LOAD_STATE_NONE : LOAD_STATE_SHOWN;
		if (reset) {
			// Without reset, the user's zoom and pan stay and apply on top of the new fit.
			mSuppMatrix.reset();
		}
		updateBaseMatrix();
		// There is no fade on pages rebuilt after an edit, nor when fading has been turned off.
		if (bitmap != null && mFadeIn && !mReturnFromEdit) {
			Animation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(FADE_IN_MILLIS);
			startAnimation(fade);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The fit depends on the view's size, so a size change recomputes it.
		if (changed) {
			updateBaseMatrix();
		}
	}

	private void updateBaseMatrix() {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		// Before the first layout the size is 0 and the previous base is kept; onLayout computes
		// the fit once the size is known.
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			// Example: a 2000 by 1500 bitmap in a 1080 by 1920 view gives min(0.54, 1.28) = 0.54.
			// It is drawn 1080 by 810 and moved down (1920 - 810) / 2 = 555.
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			mBaseMatrix.reset();
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
			mBaseZoom = scale;
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** The base fit followed by the user's zoom and pan. */
	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies the user's matrix after the fit, so zoom and pan work in view pixels
		// on top of the fitted photo.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// The supplementary matrix only ever gets scales and translations here, so its x scale is
		// the zoom relative to the fit.
		return mValues[Matrix.MSCALE_X];
	}

	/** Zooms about the view's middle and keeps the photo on screen. */
	public void zoomTo(float scale) {
		zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/** Zooms about (x, y) and keeps the photo on screen. */
	public void zoomToPoint(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
		center(true, true);
	}

	/** Zooms about (cx, cy), leaving the photo where that puts it. */
	public void zoomToNoCenter(float scale, float cx, float cy) {
		// Scales by the ratio to the current zoom: at 2, a target of 3 gives 1.5. It is applied
		// about (cx, cy), so that point stays where it is.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, cx, cy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Sets the scale at once, as zoomToNoCenter; an animation started beside it draws the way there. */
	public void zoomToNoCenterValue(float scale, float cx, float cy) {
		zoomToNoCenter(scale, cx, cy);
	}

	/**
	 * Animates the drawn picture from fromScale to toScale times its set scale, about (cx, cy):
	 * the caller sets the final scale with zoomToNoCenterValue.
	 */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float cx, float cy) {
		// ABSOLUTE pivots are in view pixels. The animation only changes how the view is drawn
		// while it runs, not the matrix.
		Animation zoom = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.ABSOLUTE, cx,
				Animation.ABSOLUTE, cy);
		zoom.setDuration(SNAP_BACK_MILLIS);
		startAnimation(zoom);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Centres the photo along an axis where it is smaller than the view, and elsewhere moves it so
	 * that no gap shows at an edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Bitmap bitmap = mBitmapDisplayed.getBitmap();
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? shift(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? shift(rect.top, rect.bottom, getHeight()) : 0;
		panBy(dx, dy);
	}

	private static float shift(float start, float end, int size) {
		// Example on a 1080 px wide view: a photo spanning 100..700 is narrower, so it moves 140
		// to 240..840. One spanning 50..2050 moves -50 to close the left gap, and one spanning
		// -1500..500 moves 580 to close the right gap.
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
