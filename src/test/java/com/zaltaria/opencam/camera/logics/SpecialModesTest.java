/*
 * Drives the full camera screen through the special modes by clicks on real views. It checks the
 * results in the preferences, the camera id opened, the current mode id and the saved photos.
 * CameraScreen prepares and starts CameraMain with ShadowCameraDevice. setUp registers an
 * accelerometer that shake feeds, and records a start time that tells new photos from older ones.
 * uiManager and displayOrientation reach private fields of CameraBaseActivity and BaseCamera by
 * reflection, so those field names must stay in step with the classes.
 */
package com.zaltaria.opencam.camera.logics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.activity.OptionsCamera;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.CountDownView;
import com.zaltaria.opencam.view.DebounceView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The special modes as the user starts them: selfie, anti-shake, preview and picture correction.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class SpecialModesTest {

	private ComboPreferences pref;
	private SensorManager sensors;
	private Sensor accelerometer;
	private CameraMain camera;
	/**
	 * This is the wall-clock time at setUp. A photo project counts as new only if its token time
	 * is not earlier than it.
	 */
	private long start;
	/**
	 * Counts accelerometer events across all shake calls, so z keeps alternating from one call to
	 * the next and each event gets a larger timestamp.
	 */
	private int swings;

	@Before
	public void setUp() {
		CameraScreen.prepare();
		Context app = RuntimeEnvironment.getApplication();
		pref = ComboPreferences.get(app);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adding the sensor to the shadow manager lets listeners registered for the accelerometer
		// receive the events that shake sends.
		shadowOf(sensors).addSensor(accelerometer);
		start = System.currentTimeMillis();
	}

	@Test
	public void selfieModeShootsWithTheSkinEffectOnTheFrontCameraAndLeavesForTheBack() throws Exception {
		camera = CameraScreen.start().get();
		pickMode(R.id.str_self_timer_layout1);
		// Picking the selfie entry stores FRONT as the camera type and reopens camera 1 with the
		// skin effect.
		assertEquals(BaseCamera.CameraType.FRONT, pref.getCameraType());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals("effect_class=skin_class", ModeLogicModel.instance().getCurEffect().param);
		// The preview correction started from the selfie mode corrects the front camera.
		startPreviewAdjustFromTheTip();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_adjust_success).performClick();
		// Success stores the front preview flag because the correction ran on camera 1, and it
		// returns to mode 4, the mode it started from.
		assertTrue(pref.getBoolean("pref_key_front_preview_adjust", false));
		assertEquals(4, ModeManager.getCurModeId());
		// Picking the normal entry stores BACK again and reopens camera 0.
		pickMode(R.id.str_normal_layout1);
		assertEquals(BaseCamera.CameraType.BACK, pref.getCameraType());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void antiShakeShootsOnceThePhoneIsSteadyForItsMeasuredThreshold() throws Exception {
		pref.edit().putString("pref_camera_debounce_key", "on").commit();
		// The threshold is stored as a string. A jitter of 0.4 stays under 0.5, so these readings
		// count as steady.
		pref.setString("pref_key_min_sensor_value", "0.5f");
		camera = CameraScreen.start().get();
		shutter();
		// The level view appears when the shutter is pressed in anti-shake mode.
		DebounceView level = CameraScreen.find(
				camera.getWindow().getDecorView(), DebounceView.class, null);
		assertTrue(level.isShown());
		// 1.5 seconds of steady readings do not yet shoot; 2.5 more seconds, 4 in all, bring the
		// saved photo and hide the level view.
		shake(0.4f, 1500);
		assertFalse(saved());
		shake(0.4f, 2500);
		CameraScreen.waitFor(isSaved);
		assertFalse(level.isShown());
	}

	@Test
	public void theSecondLevelBarSwitchesAntiShakeOn() throws Exception {
		camera = CameraScreen.start().get();
		View first = camera.findViewById(R.id.indicator_bar);
		camera.findViewById(R.id.second_level_indicator_bar_icon).performClick();
		CameraScreen.idleFor(100);
		View second = (View) camera.findViewById(R.id.back_to_first_level).getParent();
		assertTrue(second.isShown());
		assertFalse(first.isShown());
		View debounce = second.findViewById(R.id.indicator_debounce);
		// The debounce icon must end within the second bar's width and not be pushed past its
		// right edge.
		assertTrue(debounce.getRight() > 0 && debounce.getRight() <= second.getWidth());
		debounce.performClick();
		// Clicking the icon switches anti-shake on without the debounce key being set beforehand.
		assertTrue(pref.getAntiShakeState());
		shutter();
		// With zero jitter every reading is 9.8. After half a second the level view still shows,
		// and 4 more seconds bring the shot.
		shake(0f, 500);
		assertTrue(CameraScreen.find(camera.getWindow().getDecorView(), DebounceView.class, null).isShown());
		shake(0f, 4000);
		CameraScreen.waitFor(isSaved);

		camera.findViewById(R.id.back_to_first_level).performClick();
		// Going back from the second level shows the first indicator bar again.
		assertTrue(first.isShown());
	}

	@Test
	public void antiShakeGivesUpAfterTenSecondsOfShaking() throws Exception {
		pref.edit().putString("pref_camera_debounce_key", "on").commit();
		camera = CameraScreen.start().get();
		shutter();
		// The time-out reads the wall clock rather than the looper clock, so shakeUntil measures
		// from this real time.
		long pressed = System.currentTimeMillis();
		// No threshold is stored in this test, so a jitter of 0.4 counts as shaking. At 9 s the
		// time-out text must not show yet; by 10.5 s it must.
		shakeUntil(0.4f, pressed + 9000);
		assertFalse(shows(camera.getString(R.string.anti_shake_timeout)));
		shakeUntil(0.4f, pressed + 10500);
		assertTrue(shows(camera.getString(R.string.anti_shake_timeout)));
		assertFalse(CameraScreen.find(
				camera.getWindow().getDecorView(), DebounceView.class, null).isShown());
		// A further second of idle time proves that no photo is taken after giving up.
		CameraScreen.idleFor(1000);
		assertFalse(saved());
	}

	@Test
	public void previewTipTurnsThePreviewUntilItIsRightAndStoresIt() throws Exception {
		camera = CameraScreen.start().get();
		startPreviewAdjustFromTheTip();
		Dialog adjust = ShadowDialog.getLatestDialog();
		// Each fail click turns the preview one step. Two fails and then success store 180, which
		// is 90 degrees per step from 0.
		adjust.findViewById(R.id.btn_adjust_fail).performClick();
		adjust.findViewById(R.id.btn_adjust_fail).performClick();
		adjust.findViewById(R.id.btn_adjust_success).performClick();
		assertTrue(pref.getBoolean("pref_key_back_preview_adjust", false));
		assertEquals(180, pref.getInt("pref_key_render_back_preview_adjust_degree", -1));
		// Success stores the back flag and degree and returns the screen to mode 2.
		assertEquals(2, ModeManager.getCurModeId());

		// Closing the feedback dialog leaves the stored correction and the mode.
		startPreviewAdjustFromTheTip();
		// The feedback dialog is opened through the UI manager directly. Closing it must keep both
		// the stored 180 and mode 2.
		uiManager().showAdjustPreviewFeedback();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_title_close).performClick();
		assertEquals(2, ModeManager.getCurModeId());
		assertEquals(180, pref.getInt("pref_key_render_back_preview_adjust_degree", -1));
	}

	@Test
	public void previewAdjustFromTheSettingsSendsFeedbackWithTheDeviceText() throws Exception {
		previewAdjustFromTheSettings();
		// Entry 0 from the settings brings the screen into preview adjust, mode 10, on camera 1.
		assertEquals(10, ModeManager.getCurModeId());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// No mode opens the guide or the feedback dialog: the screen's manager shows them.
		uiManager().showAdjustPreviewGuide();
		// The next step in the guide leads to the adjust dialog with its fail button showing.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_next_step).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_adjust_fail).isShown());
		uiManager().showAdjustPreviewFeedback();
		// Feedback leaves mode 10 for mode 2 and starts a feedback screen, whose class is taken
		// from the intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_adjust_feedback).performClick();
		assertEquals(2, ModeManager.getCurModeId());
		Intent feedback = shadowOf(camera).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(feedbackScreen(feedback), feedback).setup().get();
		String text = ((EditText) screen.findViewById(R.id.umeng_fb_content)).getText().toString();
		// The prefilled text must start with the preview feedback message and carry the build
		// fingerprint.
		assertTrue(text, text.startsWith(camera.getString(R.string.adjust_preview_feedback_content)));
		assertTrue(text, text.contains("FINGERPRINT:" + Build.FINGERPRINT));
	}

	@Test
	public void previewAdjustFromTheSettingsInCompatibilityModeTurnsTheCameraAndStoresIt() throws Exception {
		// In compatibility mode the correction turns the camera device itself, so the stored front
		// degree must equal the display orientation the device was last given.
		pref.setCompatibleState(true);
		previewAdjustFromTheSettings();
		Dialog adjust = ShadowDialog.getLatestDialog();
		adjust.findViewById(R.id.btn_adjust_fail).performClick();
		adjust.findViewById(R.id.btn_adjust_success).performClick();
		// A default of -1 tells a missing key apart from a stored 0.
		int degree = pref.getInt("pref_key_front_preview_adjust_degree", -1);
		assertTrue(degree >= 0);
		assertEquals(degree, displayOrientation());
	}

	@Test
	public void closingTheFrontPreviewCorrectionTurnsBackToTheFrontsSavedDegree() throws Exception {
		pref.setCompatibleState(true);
		// Front and back get different degrees, 270 and 90, so the result shows which camera's
		// value was restored.
		pref.edit().putBoolean("pref_key_front_preview_adjust", true).putInt("pref_key_front_preview_adjust_degree", 270)
				.putBoolean("pref_key_back_preview_adjust", true).putInt("pref_key_back_preview_adjust_degree", 90).commit();
		previewAdjustFromTheSettings();
		uiManager().showAdjustPreviewFeedback();
		CameraScreen.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_title_close));
		// Closing without success must set the front camera's saved 270, not the back camera's 90.
		assertEquals(270, displayOrientation());
	}

	@Test
	public void pictureAdjustFromTheSettingsTurnsTheNextBackPhoto() throws Exception {
		ActivityController<CameraMain> main = CameraScreen.start();
		// Entry 1 of the picture redress row sends the ADJUST_PICTURE action. A new screen started
		// with it opens mode 9 and its start dialog.
		Intent intent = fromSettings(main, R.id.lay_options_pic_redress, 1);
		assertEquals(OptionsCamera.ADJUST_PICTURE, intent.getAction());
		camera = CameraScreen.start(intent).get();
		assertEquals(9, ModeManager.getCurModeId());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).performClick();
		CountDownView count = CameraScreen.find(
				camera.getWindow().getDecorView(), CountDownView.class, null);
		// The countdown still shows at 2 s and is gone by 3.2 s, when the result dialog is up.
		CameraScreen.idleFor(2000);
		assertTrue(count.isShown());
		CameraScreen.idleFor(1200);
		assertFalse(count.isShown());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Started from the settings, the change-step button is hidden, whereas from the selfie
		// preview it is clicked.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_change_step).getVisibility());
		// One diff click and then same store 90 degrees for the back camera and return to mode 2.
		dialog.findViewById(R.id.btn_diff).performClick();
		dialog.findViewById(R.id.btn_same).performClick();
		assertTrue(pref.getBoolean("pref_key_back_redress", false));
		assertEquals(90, pref.getInt("pref_key_back_redress_degree", -1));
		assertEquals(2, ModeManager.getCurModeId());

		shutter();
		// Waits until a photo project newer than start exists and its effect file is on disk,
		// because EXIF is read from that file.
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				PhotoProject p = SandBoxSql.getNew(camera).getMaxPhotoProject();
				return p != null && p.getTokenMillis() >= start && new File(p.getEffectPhotoSavePath()).exists();
			}
		});
		String photo = SandBoxSql.getNew(camera).getMaxPhotoProject().getEffectPhotoSavePath();
		// The stored 90 degrees must show up as the EXIF rotate-90 orientation of the next back
		// photo.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
				new ExifInterface(photo).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));
	}

	@Test
	public void pictureAdjustFromTheSelfiePreviewStaysOnTheFrontCameraAndMirrors() throws Exception {
		// With confirmsave the picture preview stays open after the shot, and that preview holds
		// the adjust icon.
		pref.edit().putString("pref_camera_pictureautosavemode_key", "confirmsave").commit();
		camera = CameraScreen.start().get();
		pickMode(R.id.str_self_timer_layout1);
		shutter();
		CameraScreen.picturePreviewSave(camera);
		View adjustIcon = camera.getWindow().getDecorView().findViewById(R.id.iv_picture_preview_adjust);
		assertTrue(adjustIcon.isShown());
		adjustIcon.performClick();
		CameraScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class,
				camera.getString(R.string.picture_preview_adjust_confirm)).performClick();
		CameraScreen.idleFor(200);
		// After the confirm button the screen is in mode 9 but stays on the front camera.
		assertEquals(9, ModeManager.getCurModeId());
		assertEquals(BaseCamera.CameraType.FRONT, pref.getCameraType());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_start).performClick();
		// 3.5 s covers the countdown, which the settings test shows ends between 2 s and 3.2 s.
		CameraScreen.idleFor(3500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Change step, then diff, then same store 180 and the mirror flag for the front camera,
		// and return to selfie mode 4 on camera 1.
		dialog.findViewById(R.id.btn_change_step).performClick();
		dialog.findViewById(R.id.btn_diff).performClick();
		dialog.findViewById(R.id.btn_same).performClick();
		assertTrue(pref.getBoolean("pref_key_front_redress", false));
		assertEquals(180, pref.getInt("pref_key_front_redress_degree", -1));
		assertTrue(pref.getBoolean("pref_key_front_mirror", false));
		assertEquals(4, ModeManager.getCurModeId());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	// ------------------------------------------------------------------ helpers

	private final Callable<Boolean> isSaved = new Callable<Boolean>() {
		// Wraps saved in a Callable for CameraScreen.waitFor.
		public Boolean call() {
			return saved();
		}
	};

	/**
	 * Looks only at the newest photo project, and counts it as saved when its token time is at or
	 * after start.
	 */
	private boolean saved() {
		PhotoProject p = SandBoxSql.getNew(camera).getMaxPhotoProject();
		return p != null && p.getTokenMillis() >= start;
	}

	private void shutter() throws Exception {
		// The seek bar layout acts as the shutter, and 100 ms of looper time lets the work posted
		// by the click run.
		camera.findViewById(R.id.seekBarLayout).performClick();
		CameraScreen.idleFor(100);
	}

	/** Opens the effect popup and picks the mode of the given entry. */
	private void pickMode(int entry) throws Exception {
		// The effect image opens the mode popup. The 300 ms waits let the popup open and let the
		// picked mode take effect.
		camera.findViewById(R.id.effectImageView).performClick();
		CameraScreen.idleFor(300);
		camera.getWindow().getDecorView().findViewById(entry).performClick();
		CameraScreen.idleFor(300);
	}

	/** The accelerometer swings by jitter every 100 ms of the main looper's clock, for millis. */
	private void shake(float jitter, int millis) throws Exception {
		for (int t = 0; t < millis; t += 100) {
			// z alternates between 9.8 and 9.8 plus jitter on successive events; with 0.4 that is
			// 9.8, 10.2, 9.8 and so on. A millis of 1500 sends 15 events.
			float z = 9.8f + (swings++ % 2) * jitter;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).setTimestamp(swings).build());
			CameraScreen.idleFor(100);
		}
	}

	/** As shake, until the wall clock (which the anti-shake time-out reads) reaches the time. */
	private void shakeUntil(float jitter, long wallMillis) throws Exception {
		// Each round sends one event over 100 ms of looper time and then sleeps 50 ms of real
		// time, so the wall clock moves on while events keep coming.
		while (System.currentTimeMillis() < wallMillis) {
			shake(jitter, 100);
			Thread.sleep(50);
		}
	}

	private void startPreviewAdjustFromTheTip() throws Exception {
		// layoutFangxiang opens the tip dialog, whose start button is found by its label and must
		// lead to mode 10.
		camera.findViewById(R.id.layoutFangxiang).performClick();
		CameraScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class,
				camera.getString(R.string.adjust_preview_start)).performClick();
		CameraScreen.idleFor(200);
		assertEquals(10, ModeManager.getCurModeId());
	}

	/** The camera screen's preview correction of the front camera, from its settings. */
	private void previewAdjustFromTheSettings() throws Exception {
		ActivityController<CameraMain> main = CameraScreen.start();
		camera = main.get();
		Intent intent = fromSettings(main, R.id.lay_options_adjust_preview, 0);
		// The screen is stopped for the settings, restarted, and then gets the settings' intent
		// through newIntent before it resumes.
		main.restart().start();
		main.newIntent(intent).resume();
		CameraScreen.idleFor(200);
	}

	/** The camera screen goes to its settings; the intent they send for the row's entry. */
	private Intent fromSettings(ActivityController<CameraMain> main, int row, int entry) throws Exception {
		main.pause().stop();
		OptionsCamera options = Robolectric.buildActivity(OptionsCamera.class).setup().get();
		options.findViewById(row).performClick();
		ListView list = CameraScreen.find(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
		// The entry is passed as the clicked position in the dialog's list.
		list.performItemClick(null, entry, 0);
		CameraScreen.idleFor(100);
		// The settings screen starts the camera screen, so the resulting intent is read from the
		// activities it started.
		return shadowOf(options).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> feedbackScreen(Intent intent) throws Exception {
		// The class comes from the intent's component, so the feedback screen is built whichever
		// class handles it.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private CameraMainUiManager uiManager() throws Exception {
		// mUiManager is private to CameraBaseActivity, so it is read by reflection.
		java.lang.reflect.Field f = com.zaltaria.opencam.activity.fix.camera.CameraBaseActivity.class
				.getDeclaredField("mUiManager");
		f.setAccessible(true);
		return (CameraMainUiManager) f.get(camera);
	}

	/** The display orientation the screen's camera device was last given. */
	private int displayOrientation() throws Exception {
		// Takes two reflective steps: from the activity's mCameraDevice, a BaseCamera, to its
		// mCamera, the android Camera whose shadow keeps the last display orientation.
		java.lang.reflect.Field device = BaseCamera.class.getDeclaredField("mCamera");
		device.setAccessible(true);
		java.lang.reflect.Field base = com.zaltaria.opencam.activity.fix.camera.CameraBaseActivity.class
				.getDeclaredField("mCameraDevice");
		base.setAccessible(true);
		return shadowOf((android.hardware.Camera) device.get(base.get(camera))).getDisplayOrientation();
	}

	private boolean shows(String text) {
		// CameraScreen.find returns null when no TextView has the text, and shows then returns
		// false.
		TextView view = CameraScreen.find(camera.getWindow().getDecorView(), TextView.class, text);
		return view != null && view.isShown();
	}

}
