package com.zaltaria.opencam.activity.fix.camera;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.interfaces.PgItcCameraSetting;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.IndicatorButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainSettingsTest {

	private CameraMain camera;

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/** Opens the indicator's popup in the bar and picks the row of the value. */
	private void choose(int bar, int indicator, String key, String value) {
		IndicatorButton button = (IndicatorButton) camera.findViewById(bar).findViewById(indicator);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ViewGroup rows = (ViewGroup) button.getPopupWindow().getChildAt(0);
		int index = ((GApplication) camera.getApplication()).getPreferenceGroup().findPreference(key)
				.findIndexOfValue(value);
		rows.getChildAt(index + 1).performClick();
		assertEquals(value, ComboPreferences.get(camera).getString(key, null));
	}

	private Camera.Parameters parameters() {
		return camera.mCameraDevice.getParameters().getCameraParameters();
	}

	@Test
	public void theIndicatorBarsSetTheCameraAndTheKeysZoom() throws Exception {
		ActivityController<CameraMain> controller = CameraScreen.start();
		camera = controller.get();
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
		camera.findViewById(R.id.indicator_control_left).findViewById(R.id.indicator_shotsound).performClick();
		assertEquals("on", parameters().getFlashMode());
		assertEquals("daylight", parameters().getWhiteBalance());
		assertEquals("macro", parameters().getFocusMode());
		assertEquals(2, parameters().getExposureCompensation());
		assertEquals(5, ComboPreferences.get(camera).getTimerShotLimit());
		assertEquals(false, ComboPreferences.get(camera).getSoundState());

		ComboPreferences.get(camera).setSoundKeyMode(PgItcCameraSetting.SoudKeyMode.ZOOM);
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(1, parameters().getZoom());
		CameraScreen.idleFor(100);
		View zoom = camera.findViewById(R.id.zoom_control);
		zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(5, parameters().getZoom());

		camera.findViewById(R.id.indicator_camera_picker).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(BaseCamera.CameraType.FRONT, camera.mCameraDevice.getCameraType());
		assertEquals(BaseCamera.CameraType.FRONT, ComboPreferences.get(camera).getCameraType());
	}
}
