/*
 * Drives the effect popup on CameraMain. Choosing the Lomo class switches the camera mode to 2 and
 * stores the class id as the effect param. The indicator opens a child panel whose pick is
 * remembered per class, and the panel hides itself later. The title icon switches the popup from a
 * grid to a list. The second test checks that after the popup's title icon closes it, a tap on the
 * preview moves the focus indicator.
 */
package com.zaltaria.opencam.activity.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.camera.logics.ModeLogicModel;
import com.zaltaria.opencam.camera.logics.ModeManager;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.EffectPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainEffectTest {

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/**
	 * The item view comes from the adapter, so the click listener gets a real view for that
	 * position. The position doubles as the id.
	 */
	private static void click(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void anEffectClassIsChosenAndRemembersItsChild() throws Exception {
		CameraMain camera = CameraScreen.start().get();
		camera.findViewById(R.id.effectImageView).performClick();
		GridView effects = (GridView) camera.findViewById(R.id.gv_shutter_pop_content);
		assertTrue(effects.isShown());
		// The Lomo position is found by scanning, so the test does not rely on the order of
		// classes. If no class matches, lomo stays -1.
		int lomo = -1;
		for (int i = 0; i < effects.getAdapter().getCount(); i++) {
			if (((EffectInfo) effects.getAdapter().getItem(i)).id == EffectInfo.EffectId.CLASS_LOMO) {
				lomo = i;
			}
		}
		click(effects, lomo);
		// 500 ms of idle time lets the mode change settle before the mode and effect param are
		// checked.
		CameraScreen.idleFor(500);
		EffectInfo cls = (EffectInfo) effects.getAdapter().getItem(lomo);
		assertEquals(2, ComboPreferences.get(camera).getCameraMode());
		assertEquals(2, ModeManager.getCurModeId());
		assertEquals(cls.id.toString(), ComboPreferences.get(camera).getEffectParam());

		camera.findViewById(R.id.lay_effect_indicator).performClick();
		View panel = camera.findViewById(R.id.lay_render_child_effect);
		assertEquals(View.VISIBLE, panel.getVisibility());
		GridView children = (GridView) camera.findViewById(R.id.gv_render_child_effect);
		EffectInfo child = (EffectInfo) children.getAdapter().getItem(0);
		click(children, 0);
		assertEquals(child.param, ModeLogicModel.instance().getCurSubEffectInfo().param);
		// The child is stored under a key built from the class param: a param p gives
		// pref_key_key_effect_select_p. That key is how each class keeps its own child.
		assertEquals(child.param, EffectPreference.getInstence(camera)
				.getString("pref_key_key_effect_select_" + cls.param, null));
		// After 3.5 s of idle time the child panel has hidden itself without a tap.
		CameraScreen.idleFor(3500);
		assertEquals(View.GONE, panel.getVisibility());

		// chosen again, the class takes its remembered child, not its first
		click(effects, 0);
		click(effects, lomo);
		assertEquals(child.param, ModeLogicModel.instance().getCurSubEffectInfo().param);

		// the popup shows a list in place of the grid, and keeps to it
		camera.findViewById(R.id.effectImageView).performClick();
		camera.findViewById(R.id.iv_title_icon).performClick();
		// The list choice is stored in ComboPreferences as "list", so it persists beyond this
		// popup.
		assertEquals("list", ComboPreferences.get(camera).getEffectPopType());
		assertTrue(camera.findViewById(R.id.lv_effect_list).isShown());
	}

	@Test
	public void aTapFocusesAgainOnceTheBackButtonHasClosedThePopup() throws Exception {
		CameraMain camera = CameraScreen.start().get();
		CameraScreen.tap(camera.findViewById(R.id.effectImageView));
		CameraScreen.tap(camera.findViewById(R.id.iv_photo_edit_title_icon_main));
		CameraScreen.tap(camera.findViewById(R.id.camera_prev_render));
		// the focus indicator has left the centre for the tapped point
		assertEquals(0, ((RelativeLayout.LayoutParams) camera.findViewById(R.id.focus_indicator_rotate_layout)
				.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
	}
}
