/*
 * Checks how CameraMain answers ACTION_IMAGE_CAPTURE. Without EXTRA_OUTPUT, the result intent
 * carries a small bitmap as "data". With it, the JPEG goes to the given content URI and the result
 * has no intent. CaptureIntentManager alone cancels when it has no picture or cannot write. The
 * shooting tests go through CameraScreen, tapping seekBarLayout to shoot and then the preview's
 * save. The last test drives CaptureIntentManager directly on plain activities.
 */
package com.zaltaria.opencam.activity.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.fix.camera.CaptureIntentManager;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The camera answers another app's IMAGE_CAPTURE. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainCaptureIntentTest {

	/**
	 * The URI is only a key registered with the shadow content resolver in the output test.
	 * Nothing is read from it.
	 */
	private static final Uri OUTPUT = Uri.parse("content://com.example.notes/photo.jpg");

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/** Shoots, waits for the picture preview and saves; the screen finishes with the result. */
	private static CameraMain shootAndSave(Intent intent) throws Exception {
		final CameraMain camera = CameraScreen.start(intent).get();
		camera.findViewById(R.id.seekBarLayout).performClick();
		CameraScreen.picturePreviewSave(camera).performClick();
		// 200 ms of idle time lets saving and the result run before finishing is asserted.
		CameraScreen.idleFor(200);
		assertTrue(camera.isFinishing());
		return camera;
	}

	@Test
	public void withoutAnOutputTheResultCarriesTheBitmapAsData() throws Exception {
		CameraMain camera = shootAndSave(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Bitmap data = shadowOf(camera).getResultIntent().getParcelableExtra("data");
		// The returned bitmap may hold at most 50 * 1024 = 51200 pixels; for example, 256x200 fits
		// exactly.
		assertTrue(data.getWidth() * data.getHeight() <= 50 * 1024);
	}

	@Test
	public void withAnOutputTheJpegIsWrittenThere() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Registering the stream makes opening an output stream on OUTPUT return out, so the
		// written JPEG bytes can be decoded afterwards.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(OUTPUT, out);
		CameraMain camera = shootAndSave(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, OUTPUT));
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		// With an output URI the result intent is null; the picture exists only in the stream.
		assertNull(shadowOf(camera).getResultIntent());
		assertNotNull(BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()));
	}

	@Test
	public void noPictureOrAFailedWriteCancels() {
		Activity caller = Robolectric.buildActivity(Activity.class,
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).setup().get();
		// The listener appends each success value followed by a space, so "false " means exactly
		// one call, with false.
		final StringBuilder finished = new StringBuilder();
		CaptureIntentManager none = new CaptureIntentManager(caller);
		none.setOnCaptrueIntentFinishListner(new CaptureIntentManager.OnCaptrueIntentFinishListener() {
			public void onFinish(boolean success) {
				finished.append(success).append(' ');
			}
		});
		// No bitmap was set on this manager, so makeResult cancels and reports false.
		none.makeResult();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(caller).getResultCode());
		assertEquals("false ", finished.toString());

		Activity writer = Robolectric.buildActivity(Activity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://nobody/photo.jpg"))).setup().get();
		CaptureIntentManager cim = new CaptureIntentManager(writer);
		cim.setIntentBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		cim.makeResult();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(writer).getResultCode());
	}
}
