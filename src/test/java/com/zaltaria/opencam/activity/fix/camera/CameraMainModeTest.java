/*
 * Checks CameraMain's shooting modes: a mode id stored in ComboPreferences comes back at launch
 * with its views, the effect popup's mode row switches to another mode and stores it, and the
 * ModePicker popup switches back. In these tests mode 6 goes with the tilt-shift view and label
 * and mode 3 with the fun label. The stored mode, ModeManager's current id, the event object's
 * mode type, the tilt-shift view and the on-screen label are asserted together, so all of them
 * must stay in step.
 */
package com.zaltaria.opencam.activity.fix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.camera.logics.CameraInterfaces.ModeInterface.CameraMode;
import com.zaltaria.opencam.camera.logics.ModeAbstract;
import com.zaltaria.opencam.camera.logics.ModeManager;
import com.zaltaria.opencam.camera.widget.CompositionView;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.ModePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainModeTest {

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	@Test
	public void theLastModeComesBackAndThePopupsModeButtonsSwitchIt() throws Exception {
		ComboPreferences pref = ComboPreferences.get(RuntimeEnvironment.getApplication());
		// Committed together with the mode before launch, so the screen reads all three settings
		// when it starts.
		pref.edit().putString("pref_camera_automatic_enter_effects_model_key", "off")
				.putString("pref_camera_compositionline_key", "on").commit();
		pref.setCameraMode(6);
		CameraMain camera = CameraScreen.start().get();
		View tiltShift = camera.findViewById(R.id.camera_tiltshift_view);
		assertEquals(View.VISIBLE, tiltShift.getVisibility());
		ViewGroup views = (ViewGroup) camera.findViewById(R.id.camera_views_holder);
		// Counts the CompositionView children of the views holder that are shown; exactly one must
		// be shown, so a second visible grid fails the test.
		int grids = 0;
		for (int i = 0; i < views.getChildCount(); i++) {
			if (views.getChildAt(i) instanceof CompositionView && views.getChildAt(i).isShown()) {
				grids++;
			}
		}
		assertEquals(1, grids);

		// effectImageView opens the effect choices and str_fun_layout1 picks mode 3, which must
		// reach the preferences, ModeManager and the event object's mode type.
		camera.findViewById(R.id.effectImageView).performClick();
		camera.findViewById(R.id.str_fun_layout1).performClick();
		assertEquals(3, pref.getCameraMode());
		assertEquals(3, ModeManager.getCurModeId());
		assertEquals(CameraMode.FUN, ((ModeAbstract) camera.mCameraEvent).getModeType());
		assertNotEquals(View.VISIBLE, tiltShift.getVisibility());
		TextView label = (TextView) camera.findViewById(R.id.onscreen_effect_indicator);
		assertEquals(camera.getString(R.string.str_fun), label.getText().toString());

		// The mode picker's popup switches back to tilt-shift.
		CameraScreen.tap(((ModePicker) camera.findViewById(R.id.fl_mode_picker)).button);
		// The popup comes from the application shadow's latest popup window, so it must be the one
		// the picker's button just opened.
		CameraScreen.tap(shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_tilf_shif_mode));
		assertEquals(6, ModeManager.getCurModeId());
		assertEquals(View.VISIBLE, tiltShift.getVisibility());
		assertEquals(camera.getString(R.string.str_tilf_shif), label.getText().toString());
	}

	@Test
	public void aTapFocusesAgainOnceTheModePopupIsClosed() throws Exception {
		// After continuous mode is picked the popup has closed, and a tap on the preview must move
		// the focus indicator; a CENTER_IN_PARENT rule of 0 means the centring rule was removed.
		CameraMain camera = CameraScreen.start().get();
		CameraScreen.tap(((ModePicker) camera.findViewById(R.id.fl_mode_picker)).button);
		CameraScreen.tap(shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_continuous_mode));
		CameraScreen.tap(camera.findViewById(R.id.camera_prev_render));
		// the focus indicator has left the centre for the tapped point
		assertEquals(0, ((RelativeLayout.LayoutParams) camera.findViewById(R.id.focus_indicator_rotate_layout)
				.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
	}
}
