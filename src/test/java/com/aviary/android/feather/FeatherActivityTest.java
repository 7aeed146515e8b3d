package com.aviary.android.feather;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeatherActivityTest {

	@Test
	public void showsThePictureGivenAsData() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// As BigActivity starts it: a plain path as the data and as the PATH extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeatherActivity.class)
				.setData(Uri.parse(file.getPath())).putExtra("API_KEY", "YOUR_AVIARY_API_KEY")
				.putExtra("EDIT", 1).putExtra("PATH", file.getPath());

		FeatherActivity activity = Robolectric.buildActivity(FeatherActivity.class, intent).setup().get();

		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		Bitmap shown = ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(64, shown.getWidth());
		assertEquals(48, shown.getHeight());
	}
}
