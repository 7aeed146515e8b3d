/*
 * Tests the settings screens as they are reached from the camera: the menu key or the
 * advanced-settings button starts OptionsMain, and each row of that hub starts its own screen.
 * next turns the intent one activity started into a running activity, so a test walks from camera
 * to hub to screen in order. The tests cover the easy settings' effect on a restarted camera, the
 * sharpness slider, the hub's rows and titles, the camera settings with their sensor check, and
 * the orientation rows with and without a front camera. CameraTools.SUPPORT_FRONT is a shared
 * static, so it is saved and restored around each test.
 */
package com.zaltaria.opencam.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.SensorCheckActivity;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.camera.logics.ModeManager;
import com.zaltaria.opencam.camera.widget.CompositionView;
import com.zaltaria.opencam.common.CameraTools;
import com.zaltaria.opencam.photo.EffectParamFactory;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The settings screens as a user reaches them: the camera's menu key opens the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class OptionsFromCameraTest {

	/**
	 * The value of SUPPORT_FRONT when the test began.
	 */
	private boolean front;

	@Before
	public void setUp() {
		CameraScreen.prepare();
		front = CameraTools.SUPPORT_FRONT;
	}

	/** Whether the device has a front camera is read once; a test may take it away. */
	@After
	public void restoreFrontCamera() {
		CameraTools.SUPPORT_FRONT = front;
	}

	private static ComboPreferences prefs() {
		return ComboPreferences.get(RuntimeEnvironment.getApplication());
	}

	/** Starts the activity that "from" started last, which must be cls. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity takes the oldest started intent not yet taken, so calls must
		// follow the order in which activities were started. The assertion fails if another
		// activity came first.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static OptionsMain menuKey() {
		return menuKey(CameraScreen.start().get());
	}

	private static OptionsMain menuKey(CameraMain camera) {
		// Only the key-down event is sent; the camera must start the hub on it.
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		return next(camera, OptionsMain.class);
	}

	/**
	 * Opens a new hub from this camera, clicks the row, and returns the screen the row started.
	 */
	private static <T extends Activity> T settings(CameraMain camera, int row, Class<T> screen) {
		OptionsMain hub = menuKey(camera);
		hub.findViewById(row).performClick();
		return next(hub, screen);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void easySettingsChangeTheCamera() throws Exception {
		CameraMain camera = CameraScreen.start().get();
		// The effect image and str_fun_layout1 are tapped before the settings open. After the
		// restart below, the current mode id must be 3.
		camera.findViewById(R.id.effectImageView).performClick();
		camera.findViewById(R.id.str_fun_layout1).performClick();
		OptionsEasy easy = settings(camera, R.id.lay_options_easy, OptionsEasy.class);
		TextView saveMode = (TextView) easy.findViewById(R.id.tv_options_autosave_summary);
		assertEquals(easy.getString(R.string.pref_camera_picturesavemode_entry_auto), saveMode.getText().toString());
		// Item 1 stores "2sdelay". Item 2 changes the summary, which starts at the auto label, to
		// the confirm-save label.
		pick(easy, R.id.lay_options_autosave, 1);
		assertEquals("2sdelay", prefs().getString("pref_camera_pictureautosavemode_key", null));
		pick(easy, R.id.lay_options_autosave, 2);
		assertEquals(easy.getString(R.string.pref_camera_picturesavemode_entry_confirmsave), saveMode.getText().toString());
		// The slider is set to 80, away from its middle value 50, at which sharpness is off. That
		// is why the saved photo's effect parameters must contain SHARPNESS.
		CameraScreen.tap(easy.findViewById(R.id.sw_options_compose));
		CameraScreen.tap(easy.findViewById(R.id.sw_options_automatic_enter_effects_model));
		((SeekBar) easy.findViewById(R.id.sb_options_clarity_improve)).setProgress(80);

		// The camera starts again in its last mode, with the grid, and a shot waits for its save.
		final long start = System.currentTimeMillis();
		camera = CameraScreen.start().get();
		assertEquals(3, ModeManager.getCurModeId());
		assertTrue(CameraScreen.find(camera.getWindow().getDecorView(), CompositionView.class, null).isShown());
		// With confirm-save chosen, no photo project exists until the preview's save view is
		// clicked.
		camera.findViewById(R.id.seekBarLayout).performClick();
		View save = CameraScreen.picturePreviewSave(camera);
		final SandBoxSql photos = SandBoxSql.getNew(camera);
		assertNull(photos.getMaxPhotoProject());
		save.performClick();
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.getMaxPhotoProject() != null;
			}
		});
		// The parameters are passed as the assertion message, so a failure shows them.
		String param = photos.getMaxPhotoProject().getEffectParam();
		assertTrue(param, param.contains(EffectParamFactory.SHARPNESS));
	}

	@Test
	public void sharpnessIsOffOnlyAtTheSlidersMiddle() {
		// The slider opens at 50 with sharpness off. 49 turns sharpness on, and returning to 50
		// turns it off again.
		SeekBar sharpness = (SeekBar) OptionsPictureTest.start(OptionsEasy.class)
				.findViewById(R.id.sb_options_clarity_improve);
		assertEquals(50, sharpness.getProgress());
		assertFalse(prefs().getSharpness());
		sharpness.setProgress(49);
		assertTrue(prefs().getSharpness());
		sharpness.setProgress(50);
		assertFalse(prefs().getSharpness());
	}

	@Test
	public void theMenuKeyOpensTheHubWhoseRowsOpenTheirScreens() {
		// Without the group that the camera hands over, the hub closes.
		assertTrue(Robolectric.buildActivity(OptionsMain.class).setup().get().isFinishing());
		// The new icon shows while pref_first_click_cld_bkp_key has not been stored false. Once it
		// is, the hub reached through advanced_settings must hide the icon.
		OptionsMain hub = menuKey();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.iv_cld_bkp_new_icon).getVisibility());
		int[] rows = { R.id.lay_options_easy, R.id.lay_options_picture, R.id.lay_options_camera, R.id.lay_options_about };
		Class<?>[] screens = { OptionsEasy.class, OptionsPicture.class, OptionsCamera.class, OptionsAbout.class };
		// Each row is clicked in turn on the same hub. next takes the screen it started, which
		// must not finish by itself.
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			Activity screen = next(hub, screens[i].asSubclass(Activity.class));
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
		}
		// The picture size is titled for the camera in use, once.
		pictureSizeTitle(hub, R.string.camera_type_back);
		// Storing FRONT as the camera type is enough for the next picture-size dialog to carry the
		// front title.
		prefs().setCameraType(BaseCamera.CameraType.FRONT);
		pictureSizeTitle(hub, R.string.camera_type_front);
		hub.findViewById(R.id.iv_title).performClick();
		assertTrue(hub.isFinishing());

		// The second indicator bar's "advanced settings" opens the hub too.
		prefs().edit().putBoolean("pref_first_click_cld_bkp_key", false).commit();
		// The camera is started again after the preference is written, and the advanced_settings
		// button is used instead of the menu key.
		CameraMain camera = CameraScreen.start().get();
		camera.findViewById(R.id.advanced_settings).performClick();
		assertEquals(View.GONE, next(camera, OptionsMain.class).findViewById(R.id.iv_cld_bkp_new_icon).getVisibility());
	}

	@Test
	public void cameraSettingsAreStoredAndCalibrationTellsItsResult() {
		OptionsCamera options = cameraSettings();
		options.findViewById(R.id.lay_options_sensitivity).performClick();
		OptionsPictureTest.clickItem(1);
		// The stored value is the entry value at index 1 of the array, while the test-mode summary
		// shows the entry label at the same index.
		assertEquals(array(options, R.array.pref_camera_iso_entryvalues)[1], prefs().getString("pref_camera_iso_key", null));
		options.findViewById(R.id.lay_options_test_mode).performClick();
		OptionsPictureTest.clickItem(1);
		assertEquals(array(options, R.array.pref_camera_meteringmode_entryvalues)[1],
				prefs().getString("pref_camera_meteringmode_key", null));
		assertEquals(array(options, R.array.camera_meteringmode_entries)[1],
				((TextView) options.findViewById(R.id.tv_test_mode_summary)).getText().toString());

		int[] switches = { R.id.sw_options_front_camera_auto_mirror, R.id.sw_options_camera_hardware_compatible_mode,
				R.id.sw_options_key_vibration_feedback };
		String[] keys = { "pref_camera_frontmirror_key", "pref_camera_hardwarecompatibility_key",
				"pref_camera_vibrationfeedback_key" };
		// Each switch starts unchecked, and one tap must store "on" under its key. The key is the
		// message, so a failure names the switch.
		for (int i = 0; i < switches.length; i++) {
			CompoundButton sw = (CompoundButton) options.findViewById(switches[i]);
			assertFalse(keys[i], sw.isChecked());
			CameraScreen.tap(sw);
			assertEquals(keys[i], "on", prefs().getString(keys[i], null));
		}

		// The sensor check must be confirmed in a dialog before SensorCheckActivity is started for
		// a result. RESULT_OK must show the success text in a toast and RESULT_CANCELED the
		// failure text; the same request intent serves both.
		options.findViewById(R.id.lay_options_check_sensor).performClick();
		CameraScreen.find(OptionsPictureTest.dialogView(), Button.class,
				options.getString(R.string.options_check_sensor_ok)).performClick();
		Intent check = shadowOf(options).getNextStartedActivityForResult().intent;
		assertEquals(SensorCheckActivity.class.getName(), check.getComponent().getClassName());
		shadowOf(options).receiveResult(check, Activity.RESULT_OK, null);
		assertToast(options, R.string.options_check_sensor_success_message);
		shadowOf(options).receiveResult(check, Activity.RESULT_CANCELED, null);
		assertToast(options, R.string.options_check_sensor_failed_message);
	}

	@Test
	public void orientationRowsStartTheCameraToAdjustAndResetClearsTheirPrefs() {
		// With a front camera, item 0 chooses front and item 1 back. Each pick must start
		// CameraMain with the row's adjust action and CLEAR_TOP, store the camera type and finish
		// the settings screen.
		CameraTools.SUPPORT_FRONT = true;
		OptionsCamera options = cameraSettings();
		pick(options, R.id.lay_options_pic_redress, 0);
		assertAdjust(options, OptionsCamera.ADJUST_PICTURE, Intent.FLAG_ACTIVITY_CLEAR_TOP, BaseCamera.CameraType.FRONT);
		pick(options, R.id.lay_options_pic_redress, 1);
		assertAdjust(options, OptionsCamera.ADJUST_PICTURE, Intent.FLAG_ACTIVITY_CLEAR_TOP, BaseCamera.CameraType.BACK);
		pick(options, R.id.lay_options_adjust_preview, 0);
		assertAdjust(options, OptionsCamera.ADJUST_PREVIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP, BaseCamera.CameraType.FRONT);
		pick(options, R.id.lay_options_adjust_preview, 1);
		assertAdjust(options, OptionsCamera.ADJUST_PREVIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP, BaseCamera.CameraType.BACK);

		// Item 2 resets. Resetting the picture must clear the picture prefs of both cameras and
		// the front mirror while keeping preview; resetting the preview then clears the rest, and
		// neither reset starts an activity.
		corrected();
		pick(options, R.id.lay_options_pic_redress, 2);
		assertCorrected(false, true);
		pick(options, R.id.lay_options_adjust_preview, 2);
		assertCorrected(false, false);
		assertNull(shadowOf(options).getNextStartedActivity());
	}

	@Test
	public void withoutAFrontCameraTheRowsOfferTheBackCameraAndReset() {
		// Without a front camera, item 0 means the back camera and item 1 is the reset. The
		// preview reset runs first here, so the picture prefs and the mirror survive it.
		CameraTools.SUPPORT_FRONT = false;
		OptionsCamera options = cameraSettings();
		pick(options, R.id.lay_options_pic_redress, 0);
		assertAdjust(options, OptionsCamera.ADJUST_PICTURE, Intent.FLAG_ACTIVITY_CLEAR_TOP, BaseCamera.CameraType.BACK);
		pick(options, R.id.lay_options_adjust_preview, 0);
		assertAdjust(options, OptionsCamera.ADJUST_PREVIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP, BaseCamera.CameraType.BACK);
		corrected();
		pick(options, R.id.lay_options_adjust_preview, 1);
		assertCorrected(true, false);
		pick(options, R.id.lay_options_pic_redress, 1);
		assertCorrected(false, false);
	}

	/**
	 * The dialog title is the picture-size title string followed directly by the camera-type
	 * string, with no separator.
	 */
	private static void pictureSizeTitle(OptionsMain hub, int camera) {
		hub.findViewById(R.id.lay_options_picture).performClick();
		next(hub, OptionsPicture.class).findViewById(R.id.lay_options_picture_size).performClick();
		assertNotNull(CameraScreen.find(OptionsPictureTest.dialogView(), TextView.class,
				hub.getString(R.string.pref_camera_picturesize_title) + hub.getString(camera)));
	}

	private static OptionsCamera cameraSettings() {
		// Starts a fresh camera for each call, then takes the hub's camera row.
		return settings(CameraScreen.start().get(), R.id.lay_options_camera, OptionsCamera.class);
	}

	private static String[] array(Activity activity, int id) {
		return activity.getResources().getStringArray(id);
	}

	/**
	 * The toast text is looked up among the TextViews of the activity's decor view.
	 */
	private static void assertToast(Activity activity, int message) {
		assertNotNull(CameraScreen.find(activity.getWindow().getDecorView(), TextView.class,
				activity.getString(message)));
	}

	private static void pick(Activity activity, int row, int item) {
		activity.findViewById(row).performClick();
		OptionsPictureTest.clickItem(item);
	}

	/**
	 * The flags are compared for equality, so CLEAR_TOP must be the only flag set.
	 */
	private static void assertAdjust(Activity options, String action, int flags, BaseCamera.CameraType type) {
		Intent camera = shadowOf(options).getNextStartedActivity();
		assertEquals(CameraMain.class.getName(), camera.getComponent().getClassName());
		assertEquals(action, camera.getAction());
		assertEquals(flags, camera.getFlags());
		assertEquals(type, prefs().getCameraType());
		assertTrue(options.isFinishing());
	}

	/** Both cameras' pictures and previews corrected, the front mirrored. */
	private static void corrected() {
		// Both cameras get the picture correction at 90 and the preview correction at 270, plus
		// the front mirror, so assertCorrected can tell which group a reset cleared.
		String[] cams = { "front", "back" };
		for (String cam : cams) {
			prefs().edit().putBoolean("pref_key_" + cam + "_redress", true).putInt("pref_key_" + cam + "_redress_degree", 90)
					.putBoolean("pref_key_" + cam + "_preview_adjust", true)
					.putInt("pref_key_" + cam + "_preview_adjust_degree", 270).commit();
		}
		prefs().edit().putBoolean("pref_key_front_mirror", true).commit();
	}

	private static void assertCorrected(boolean picture, boolean preview) {
		String[] cams = { "front", "back" };
		for (String cam : cams) {
			assertEquals(picture, prefs().getBoolean("pref_key_" + cam + "_redress", false));
			// The default of -1 means a cleared degree must be stored as 0, not removed. The front
			// mirror follows the picture group.
			assertEquals(picture ? 90 : 0, prefs().getInt("pref_key_" + cam + "_redress_degree", -1));
			assertEquals(preview, prefs().getBoolean("pref_key_" + cam + "_preview_adjust", false));
			assertEquals(preview ? 270 : 0, prefs().getInt("pref_key_" + cam + "_preview_adjust_degree", -1));
		}
		assertEquals(picture, prefs().getBoolean("pref_key_front_mirror", false));
	}
}
