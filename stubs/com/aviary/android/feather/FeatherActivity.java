/*
 * Small replacement for the Aviary photo editor's screen (com.aviary.android.feather.FeatherActivity):
 * it opens the picture given by the "PATH" extra, or else by the intent's data, and shows it.
 */
package com.aviary.android.feather;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("PATH");
		Uri data = getIntent().getData();
		if (path == null && data != null) {
			path = data.getPath();
		}
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bitmap = path == null ? null : decode(path);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
		// The Aviary editor hands the saved picture back through setResult; this one sets no
		// result, so a caller that started it for a result gets RESULT_CANCELED.
		setContentView(image);
	}

	/** Decodes the picture at no more than twice the screen's longer side. */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int limit = 2 * Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		while (options.outWidth / sample > limit || options.outHeight / sample > limit) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
