/*
 * Opens ModePickerButton's popup window and clicks its buttons. It checks that picking a mode
 * stores it in ComboPreferences, tells the mode-change listener and closes the popup, and that the
 * app-list entry starts AdsActivity. The popup's content comes from Robolectric's record of the
 * latest popup window.
 */
package com.zaltaria.opencam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ads.AdsActivity;
import com.zaltaria.opencam.setting.pref.CameraSettings;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModePickerButtonTest {

	@Test
	public void aModeButtonStoresTheModeAndTheAppListEntryOpensTheRecommendedApps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		root.setId(R.id.frame_layout);
		ModePickerButton picker = new ModePickerButton(activity, R.drawable.bg_mode_item,
				CameraSettings.getPreferenceGroup(activity));
		root.addView(picker);
		activity.setContentView(root);
		final int[] told = { 0 };
		picker.setOnModeChangeListener(new ModePickerButton.OnModeChangeListener() {
			@Override
			public void onModeItemChange(int mode) {
				told[0] = mode;
			}
		});

		picker.showPopWindows();
		View pop = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.btn_fun_mode).performClick();
		// The fun-mode button stands for mode 3, both in storage and in the callback.
		assertEquals(3, ComboPreferences.get(activity).getCameraMode());
		assertEquals(3, told[0]);
		assertFalse(picker.isShowing());

		picker.showPopWindows();
		// pop from the first showing is clicked again; the check is on the activity started next.
		pop.findViewById(R.id.lay_btn_ads).performClick();
		assertEquals(AdsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
