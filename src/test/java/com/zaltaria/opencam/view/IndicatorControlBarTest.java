/*
 * Places an IndicatorControlBar in a RelativeLayout beside a sibling with the bottom_bar id and
 * initializes it with the CameraSettings preference group. It then drives the buttons by touch and
 * click to check that choices reach ComboPreferences, the listener and the button icons. The first
 * test picks a flash entry in the popup, then adds and flips an on/off indicator. The second flips
 * the camera picker between back and front.
 */
package com.zaltaria.opencam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.setting.pref.CameraPreference;
import com.zaltaria.opencam.setting.pref.CameraSettings;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.IconListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndicatorControlBarTest {

	private Activity activity;
	private PreferenceGroup group;
	private IndicatorControlBar bar;
	private ComboPreferences combo;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		RelativeLayout bottomBar = new RelativeLayout(activity);
		bottomBar.setId(R.id.bottom_bar);
		root.addView(bottomBar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bar = new IndicatorControlBar(activity, null);
		bar.setId(R.id.indicator_bar);
		root.addView(bar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 96));
		activity.setContentView(root);
		group = CameraSettings.getPreferenceGroup(activity);
		// The bar is initialized once it is in the activity's content; the two trailing arguments
		// are passed as null.
		bar.initialize(activity, group, null, null);
		// combo reads the stored preferences the bar writes, so the assertions check storage
		// through it.
		combo = ComboPreferences.get(activity);
	}

	@Test
	public void choosingAnEntryInThePopupStoresItAndTheIndicatorShowsIt() {
		final int[] changed = { 0 };
		bar.setListener(new Listener() {
			@Override
			public void onSharedPreferenceChanged(int id) {
				changed[0] = id;
			}
		});
		IndicatorButton flash = (IndicatorButton) bar.findViewById(R.id.indicator_flash);
		// A lone ACTION_DOWN on the flash button is enough to open its popup; no ACTION_UP is
		// sent.
		flash.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 0, 0, 0));
		BasicSettingPopup popup = (BasicSettingPopup) bar.getActiveSettingPopup();
		LinearLayout rows = (LinearLayout) popup.getChildAt(0);
		rows.getChildAt(2).performClick(); // row 0 is the title, row 2 the entry "on"

		assertEquals("on", combo.getFlashMode());
		assertEquals(R.id.indicator_flash, changed[0]);
		// getCreatedFromResId shows which drawable resource the button now displays.
		assertEquals(R.drawable.ic_viewfinder_flash_on,
				shadowOf(flash.getDrawable()).getCreatedFromResId());

		// Dismissing clears the active popup, so getActiveSettingPopup returns null.
		bar.dismissSettingPopup();
		assertNull(bar.getActiveSettingPopup());

		// An on/off preference gets a switch button: a click turns it over.
		RotateImageView sound = bar.addIndicator(activity,
				(IconListPreference) group.findPreference("pref_camera_shotsound_key"), null);
		// One click turns the stored sound state over to false and swaps the icon to
		// ic_shot_sound_off.
		sound.performClick();
		assertFalse(combo.getSoundState());
		assertEquals(R.drawable.ic_shot_sound_off,
				shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theCameraPickerSwitchesBetweenBackAndFront() {
		final NormalIndicatorButton picker = (NormalIndicatorButton) bar
				.findViewById(R.id.indicator_camera_picker);
		bar.setListener(new Listener() {
			@Override
			public void onCameraPickerClicked(int cameraId) {
				// As the camera screen does once it has opened that camera.
				picker.setCameraId(cameraId);
			}
		});
		// The first click moves from the default back camera to front, both in storage and in the
		// bar's own camera type.
		picker.performClick();
		assertEquals(BaseCamera.CameraType.FRONT, combo.getCameraType());
		assertEquals(BaseCamera.CameraType.FRONT, bar.getCameraType());
		// A second click goes back, stored as the string BACK under pref_camera_id_key.
		picker.performClick();
		assertEquals("BACK", combo.getString("pref_camera_id_key", null));
	}

	/**
	 * Empty implementation of both callbacks, so each test overrides only the one it records.
	 */
	private static class Listener implements CameraPreference.OnPreferenceChangedListener {
		@Override
		public void onSharedPreferenceChanged(int id) {
		}

		@Override
		public void onCameraPickerClicked(int cameraId) {
		}
	}
}
