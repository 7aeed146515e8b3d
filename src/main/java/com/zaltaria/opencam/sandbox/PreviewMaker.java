/*
 * Each PreviewMaker owns its own engine instance. setPhoto loads a JPEG into it, and makePreview
 * or makeThumb then render effects from that loaded picture. setPhoto must succeed before anything
 * is rendered, because the sizes and pixels come from the engine.
 */
package com.zaltaria.opencam.sandbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltaria.opencam.common.FileTool;

import mineRio.Android.GPhoto.GPhotoJNI;

/**
 * Renders effect previews and thumbnails of an already saved picture, given by its path, through
 * the render engine. Works on the calling thread.
 */
public class PreviewMaker {

	public static class PreviewImage {
		public Bitmap org;

		public Bitmap eft;
	}

	private GPhotoJNI mJni = new GPhotoJNI();

	private int mThumbSize;

	/**
	 * Set only after a successful beginProcessPreview, so the next setPhoto knows whether there is
	 * a picture to end first.
	 */
	private boolean mLoaded = false;

	/**
	 * Loads the JPEG at jpegPath at its own size, replacing the picture loaded before. Thumbnails
	 * are thumbSize pixels on a side.
	 */
	public void setPhoto(String jpegPath, int thumbSize) {
		if (mLoaded) {
			// Ends the picture loaded before, before loading the new one.
			mJni.EndProcessPrevImage();
		}
		byte[] jpeg = FileTool.getByteFromPath(jpegPath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode reads the width and height without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
		mThumbSize = thumbSize;
		// The result decides mLoaded. After a failed load, the next setPhoto skips
		// EndProcessPrevImage.
		mLoaded = mJni.beginProcessPreview(jpeg, jpeg.length, 0, opts.outWidth, opts.outHeight,
				thumbSize, thumbSize);
	}

	/**
	 * The picture with the effect, and the picture itself.
	 */
	public PreviewImage makePreview(String effectParam) {
		PreviewImage img = new PreviewImage();
		// The effect is rendered first, then the original is copied at the same preview size, so
		// the two bitmaps match pixel for pixel.
		img.eft = render(effectParam, mJni.getPreviewWidth(), mJni.getPreviewHeight());
		img.org = Bitmap.createBitmap(mJni.getPreviewWidth(), mJni.getPreviewHeight(),
				Bitmap.Config.ARGB_8888);
		mJni.GetOrgPrevImageEX(img.org);
		return img;
	}

	/**
	 * A square thumbnail of the picture with the effect; the engine fills it from the picture's
	 * centre.
	 */
	public Bitmap makeThumb(String effectParam) {
		return render(effectParam, mThumbSize, mThumbSize);
	}

	private Bitmap render(String effectParam, int width, int height) {
		Bitmap eft = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Called before every render, previews and thumbnails alike.
		mJni.ClearEffectTempData();
		mJni.ProcessPrevImageEX(eft, effectParam, 0);
		return eft;
	}
}
