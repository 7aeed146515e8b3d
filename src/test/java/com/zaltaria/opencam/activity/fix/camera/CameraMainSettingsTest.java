/*
 * Checks that settings chosen on the camera screen's indicator bars and on the OptionsPicture
 * screen reach the camera parameters, the preferences and the saved photo. choose drives an
 * indicator popup and checks the stored value; parameters reads the live
 * android.hardware.Camera.Parameters of the current device. pick clicks a list dialog item and
 * shoot takes a photo and waits for the finished project. firstQuantizer and stamped read the JPEG
 * bytes and pixels to prove that quality and watermark reached the file.
 */
package com.zaltaria.opencam.activity.fix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.interfaces.PgItcCameraSetting;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.activity.OptionsPicture;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.IndicatorButton;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainSettingsTest {

	/**
	 * Set by each test before choose or parameters, both of which read it.
	 */
	private CameraMain camera;

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/** Opens the indicator's popup in the bar and picks the row of the value. */
	private void choose(int bar, int indicator, String key, String value) {
		IndicatorButton button = (IndicatorButton) camera.findViewById(bar).findViewById(indicator);
		// One ACTION_DOWN with zero times opens the popup, whose first child holds the rows.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ViewGroup rows = (ViewGroup) button.getPopupWindow().getChildAt(0);
		// The row clicked is the value's index in the preference's value list plus one, so the
		// first child of the rows is always skipped; a value at index 0 is clicked as child 1.
		int index = ((GApplication) camera.getApplication()).getPreferenceGroup().findPreference(key)
				.findIndexOfValue(value);
		rows.getChildAt(index + 1).performClick();
		assertEquals(value, ComboPreferences.get(camera).getString(key, null));
	}

	private Camera.Parameters parameters() {
		// Read fresh on each call, so an assertion sees the parameters of whichever device is
		// current, even after a camera switch.
		return camera.mCameraDevice.getParameters().getCameraParameters();
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeATapOnAnIndicatorOpensItsPopup() throws Exception {
		camera = CameraScreen.start().get();
		IndicatorButton flash = (IndicatorButton) camera.findViewById(R.id.indicator_bar)
				.findViewById(R.id.indicator_flash);
		CameraScreen.tap(flash);
		assertNotNull(flash.getPopupWindow());
	}

	@Test
	public void theIndicatorBarsSetTheCameraAndTheKeysZoom() throws Exception {
		ActivityController<CameraMain> controller = CameraScreen.start();
		camera = controller.get();
		// The supported lists and zoom limits are set on the device, then the activity is paused
		// and resumed before any popup is opened, so the popups are built after these lists exist.
		Camera.Parameters device = parameters();
		device.set("whitebalance-values", "auto,daylight");
		device.set("focus-mode-values", "auto,macro");
		device.set("zoom-supported", "true");
		device.set("max-zoom", "5");
		camera.mCameraDevice.setParameters(new BaseParam(device));
		controller.pause().resume();

		choose(R.id.indicator_control, R.id.indicator_flash, "pref_camera_flashmode_key", "on");
		choose(R.id.indicator_control, R.id.indicator_whitebalance, "pref_camera_whitebalance_key", "daylight");
		choose(R.id.indicator_control, R.id.indicator_focus, "pref_camera_focusmode_key", "macro");
		choose(R.id.indicator_control, R.id.indicator_exposure, "pref_camera_exposure_key", "2");
		choose(R.id.indicator_control, R.id.indicator_timer, "pref_camera_timer_key", "5");
		// The shot sound is a plain toggle: one click must turn the stored sound state off.
		camera.findViewById(R.id.indicator_control_left).findViewById(R.id.indicator_shotsound).performClick();
		assertEquals("on", parameters().getFlashMode());
		assertEquals("daylight", parameters().getWhiteBalance());
		assertEquals("macro", parameters().getFocusMode());
		assertEquals(2, parameters().getExposureCompensation());
		assertEquals(5, ComboPreferences.get(camera).getTimerShotLimit());
		assertEquals(false, ComboPreferences.get(camera).getSoundState());

		ComboPreferences.get(camera).setSoundKeyMode(PgItcCameraSetting.SoudKeyMode.ZOOM);
		// Trace: with the volume key set to ZOOM, one volume-up raises zoom from 0 to 1; a touch
		// down on the zoom control must then reach 5, the max-zoom set above.
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, parameters().getZoom());
		CameraScreen.idleFor(100);
		View zoom = camera.findViewById(R.id.zoom_control);
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(5, parameters().getZoom());

		// The camera picker must switch to device id 1, and both the device type and the stored
		// preference must become FRONT.
		camera.findViewById(R.id.indicator_camera_picker).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(BaseCamera.CameraType.FRONT, camera.mCameraDevice.getCameraType());
		assertEquals(BaseCamera.CameraType.FRONT, ComboPreferences.get(camera).getCameraType());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pictureSizeQualityAndWatermarkReachTheSavedPhoto() throws Exception {
		// Trace: size item 4 shows 640×480 and quality item 2 gives quality 80 with a first
		// quantizer of 6 and no stamp; size item 5 with the watermark on gives 320×240 with a
		// stamp; item 0 is a size the camera lacks, so 320 stays after a resume.
		ActivityController<CameraMain> controller = CameraScreen.start();
		camera = controller.get();
		OptionsPicture options = Robolectric.buildActivity(OptionsPicture.class).setup().get();
		// Before a size is picked, the first of the list that the camera has shows.
		assertEquals(options.getString(R.string.pref_camera_picturesize_entry_640x480),
				((TextView) options.findViewById(R.id.tv_options_picture_size_summary)).getText().toString());
		pick(options, R.id.lay_options_picture_size, 4);
		pick(options, R.id.lay_options_quality, 2);
		File photo = shoot(controller);
		assertEquals(80, parameters().getJpegQuality());
		assertEquals("quality 80", 6, firstQuantizer(photo));
		Bitmap picture = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(640, picture.getWidth());
		assertEquals(480, picture.getHeight());
		assertFalse(stamped(picture));

		pick(options, R.id.lay_options_picture_size, 5);
		CameraScreen.tap(options.findViewById(R.id.sw_options_watermake));
		picture = BitmapFactory.decodeFile(shoot(controller).getPath());
		assertEquals(320, picture.getWidth());
		assertEquals(240, picture.getHeight());
		assertTrue(stamped(picture));

		// A size the camera lacks leaves it at the size it has.
		pick(options, R.id.lay_options_picture_size, 0);
		controller.pause().resume();
		assertEquals(320, parameters().getPictureSize().width);
	}

	/**
	 * Clicks the settings row, then clicks the item in the ListView of the newest dialog, passing
	 * its position as the id as well.
	 */
	private static void pick(Activity settings, int row, int item) {
		settings.findViewById(row).performClick();
		CameraScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null)
				.performItemClick(null, item, item);
	}

	/** Back on the camera screen, the shutter; the photo at its save path once it is rendered. */
	private static File shoot(ActivityController<CameraMain> controller) throws Exception {
		final long start = System.currentTimeMillis();
		// Pausing and resuming brings the camera screen back after the settings screen; the start
		// time is taken before the click so older photos never match.
		controller.pause().resume().get().findViewById(R.id.seekBarLayout).performClick();
		final SandBoxSql photos = SandBoxSql.getNew(controller.get());
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PhotoProject p = photos.getMaxPhotoProject();
				// Requiring the finished state means the returned path belongs to a project that
				// has completed, not merely one that has been recorded.
				return p != null && p.getTokenMillis() >= start
						&& p.getProjectStateForEnum() == PhotoProject.ProjectState.finished;
			}
		});
		return new File(photos.getMaxPhotoProject().getEffectPhotoSavePath());
	}

	/** The first value of the JPEG's first quantization table: 6 at quality 80. */
	private static int firstQuantizer(File jpeg) throws Exception {
		byte[] data = Files.readAllBytes(jpeg.toPath());
		// Finds the first 0xFF 0xDB marker, which starts a JPEG quantization table; after the two
		// marker bytes, the two length bytes and the precision/id byte, i + 5 is the table's first
		// value. The i + 5 bound keeps the read inside the array, and -1 means no table was found.
		for (int i = 0; i + 5 < data.length; i++) {
			if ((data[i] & 0xff) == 0xff && (data[i + 1] & 0xff) == 0xdb) {
				return data[i + 5] & 0xff;
			}
		}
		return -1;
	}

	/** Whether the bottom right quarter of the plain orange picture holds the white date. */
	private static boolean stamped(Bitmap picture) {
		// Scans only from half the height and width, so for 320×240 it reads x 160 to 319 and y
		// 120 to 239; a blue channel above 160 counts as white text, because an orange picture
		// carries little blue.
		for (int y = picture.getHeight() / 2; y < picture.getHeight(); y++) {
			for (int x = picture.getWidth() / 2; x < picture.getWidth(); x++) {
				if (Color.blue(picture.getPixel(x, y)) > 160) {
					return true;
				}
			}
		}
		return false;
	}
}
