/*
 * Keeps the media store in step with photo files. New JPEGs are handed to the media scanner, and
 * rows for deleted files are removed by matching the DATA path column.
 */
package com.zaltaria.opencam.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

/**
 * Adds photos to and removes them from the media store.
 */
public class ImageManager {

	/**
	 * Has the media scanner add the JPEG at filePath to the media store. (The media store does
	 * not let an app write a row's file path itself.)
	 */
	public static void insertImage(Context context, String filePath) {
		// The scan runs asynchronously and no callback is passed, so the row may not exist yet
		// when this returns.
		MediaScannerConnection.scanFile(context, new String[] {
			filePath
		}, new String[] {
			"image/jpeg"
		}, null);
	}

	/**
	 * Removes the media store rows of the file at filePath; returns how many.
	 */
	public static int deleteImage(ContentResolver cr, String filePath) {
		// The path must match exactly; a return of 0 means no row had it.
		return cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA + " = ?", new String[] {
					filePath
				});
	}
}
