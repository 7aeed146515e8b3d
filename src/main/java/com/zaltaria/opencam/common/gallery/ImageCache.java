/*
 * Keeps bitmaps by string key in two tiers. addBitmapToCache writes to the memory LRU, when
 * enabled, and to a PNG file in the disk folder. Reads go to memory or to disk separately, so the
 * caller chooses the order.
 */
package com.zaltaria.opencam.common.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The bitmaps LocalImageFetcher has made, kept in memory (an LRU cache of an eighth of the heap)
 * and on disk (a folder of the app's cache, one PNG a key).
 */
public class ImageCache {

	public static class ImageCacheParams {
		public File diskCacheDir;
		public boolean memoryCacheEnabled = true;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}
	}

	private LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	public ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		if (params.memoryCacheEnabled) {
			// The limit and sizeOf are both in bytes: with a 256 MB heap limit, bitmaps totalling
			// 32 MB fit before the least recently used one is evicted.
			mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache == null ? null : mMemoryCache.get(key);
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File f = diskFile(key);
		return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (mMemoryCache != null) {
			mMemoryCache.put(key, bitmap);
		}
		// Called on every add, so the folder exists even if it was removed since the last write.
		mDiskCacheDir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(diskFile(key));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write removes the file, so a partial PNG is not decoded later.
			diskFile(key).delete();
		}
	}

	/**
	 * Only memory is cleared; the PNG files stay for later disk reads.
	 */
	public void clearMemoryCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}

	private File diskFile(String key) {
		return new File(mDiskCacheDir, Integer.toHexString(key.hashCode()) + ".png");
	}
}
