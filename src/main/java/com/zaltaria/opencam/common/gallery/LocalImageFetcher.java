/*
 * Serves images through loadImage. A memory-cache hit is set at once; otherwise the loading bitmap
 * is shown and a LoadTask on the thread pool reads the disk cache or decodes a scaled-down copy of
 * the file, then stores it. Back on the main thread, the task sets the image only if it is still
 * the view's latest request.
 */
package com.zaltaria.opencam.common.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads local image files for the gallery and the scene templates: each file is decoded in the
 * background, scaled down to about the image size, kept in the ImageCache and put into its
 * ImageView, which shows the loading image meanwhile.
 */
public class LocalImageFetcher {

	private static final int FADE_IN_TIME = 200;

	private final Resources mResources;
	private int mImageSize;
	private boolean mFadeInBitmap = true;
	private Bitmap mLoadingBitmap;
	private ImageCache mImageCache;
	/** The latest request of each view (main thread only), so that a recycled view shows its own. */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	public LocalImageFetcher(Context context, int imageSize) {
		mResources = context.getResources();
		mImageSize = imageSize;
	}

	public void setImageSize(int size) {
		mImageSize = size;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	public void loadImage(String filePath, ImageView imageView) {
		// The key holds the size and the file's modification time, so a new size or a rewritten
		// file gets its own cache entry; a missing file has time 0.
		String key = filePath + ":" + mImageSize + ":" + new File(String.valueOf(filePath)).lastModified();
		// Recorded before the cache check, so a still-running task for this view's older request
		// finds itself stale and sets nothing.
		mRequests.put(imageView, key);
		Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Without a loading image, the view keeps whatever it showed until the task finishes.
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		}
		// The thread-pool executor lets several images decode at once.
		new LoadTask(filePath, key, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.clearMemoryCache();
		}
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * size pixels.
	 */
	private static Bitmap decodeSampledBitmap(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Example, a 4000 × 3000 file with size 500: 2000 × 1500 and 1000 × 750 pass, 500 × 375
		// fails, so the sample size is 4. A size of 0 or less decodes at full size. An unreadable
		// file leaves the sample size at 1, and the second decode gives null.
		while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
				&& options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mPath;
		private final String mKey;
		private final ImageView mImageView;

		LoadTask(String path, String key, ImageView imageView) {
			mPath = path;
			mKey = key;
			mImageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The disk cache is read first, off the main thread, since reading it decodes a file.
			Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromDiskCache(mKey);
			if (bitmap == null) {
				bitmap = decodeSampledBitmap(mPath, mImageSize);
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToCache(mKey, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A failed decode, or a view that has since been asked for another file, is left as it
			// is.
			if (bitmap == null || !mKey.equals(mRequests.get(mImageView))) {
				return;
			}
			if (mFadeInBitmap) {
				// The fade starts from transparent, not from the loading image.
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mResources, bitmap) });
				mImageView.setImageDrawable(td);
				td.startTransition(FADE_IN_TIME);
			} else {
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
