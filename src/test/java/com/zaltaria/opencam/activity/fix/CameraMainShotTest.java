/*
 * Drives the camera screen under Robolectric to check that the shutter layout produces a new photo
 * record, a saved JPEG under the picture save path and a bitmap in the thumbnail, and that a timer
 * setting holds the shot back. Both tests note the wall-clock time before launching the screen and
 * then poll the sandbox database through photoSince until its newest photo project has a token
 * time at or after that moment. CameraScreen.prepare runs before every test, ahead of any
 * CameraScreen.start.
 */
package com.zaltaria.opencam.activity.fix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainShotTest {

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/**
	 * Builds a poll condition that holds once the newest PhotoProject exists and its token time is
	 * not earlier than start, so projects from earlier tests never count; a fresh SandBoxSql is
	 * opened on every call.
	 */
	private static Callable<Boolean> photoSince(final CameraMain camera, final long start) {
		return new Callable<Boolean>() {
			public Boolean call() {
				PhotoProject p = SandBoxSql.getNew(camera).getMaxPhotoProject();
				return p != null && p.getTokenMillis() >= start;
			}
		};
	}

	@Test
	public void theShutterTakesAPhotoThatIsSavedAndShownInTheThumbnail() throws Exception {
		// Taken before launch, so any photo the screen makes has a token time at or after it.
		final long start = System.currentTimeMillis();
		final CameraMain camera = CameraScreen.start().get();
		final ImageView thumbnail = (ImageView) camera.findViewById(R.id.thumbnail);

		camera.findViewById(R.id.seekBarLayout).performClick();
		// The record must exist before its save path is read on the next line; until then
		// getMaxPhotoProject could give an older project or null.
		CameraScreen.waitFor(photoSince(camera, start));
		final File saved = new File(SandBoxSql.getNew(camera).getMaxPhotoProject().getEffectPhotoSavePath());
		assertTrue(saved.getPath().startsWith(ComboPreferences.get(camera).getPictureSavePath()));
		// Needs a non-empty file and a thumbnail BitmapDrawable with a bitmap at the same time, so
		// the decode below reads a file that already has content.
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.length() > 0 && thumbnail.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null;
			}
		});
		assertNotNull("the processed JPEG", BitmapFactory.decodeFile(saved.getPath()));
	}

	@Test
	public void theTimerCountsDownBeforeTheShot() throws Exception {
		// Set on the application's preferences before launch, so the screen starts with a limit of
		// 5.
		ComboPreferences.get(RuntimeEnvironment.getApplication()).setTimerShotLimit(5);
		final long start = System.currentTimeMillis();
		final CameraMain camera = CameraScreen.start().get();

		camera.findViewById(R.id.seekBarLayout).performClick();
		// The app's threads run on while the clock stands: a shot taken at once would land here.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// After about 2.5 s of real time (100 rounds of 25 ms) with the main looper idled each
		// round, no project newer than start may exist.
		assertFalse("no shot before the countdown ends", photoSince(camera, start).call());
		// 5000 ms of idle time, matching the limit of 5, lets the countdown end before polling for
		// the photo.
		CameraScreen.idleFor(5000);
		CameraScreen.waitFor(photoSince(camera, start));
	}
}
