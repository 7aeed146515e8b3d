/*
 * Checks how ModeManager builds the object for a numeric mode id. The result is a chain of
 * decorators whose innermost link is a plain ModeAbsDecorator of the matching CameraMode. The
 * wrappers around it are chosen by the id, the stored anti-shake setting and the action of the
 * launching intent. Each manager is wired through CameraContextInfo to a CameraMain and to
 * preferences that setUp clears. The ids seen here are 1 normal, 2 effect, 3 fun, 4 self timer, 9
 * picture adjust and 10 preview adjust.
 */
package com.zaltaria.opencam.camera.logics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;

import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.camera.logics.CameraInterfaces.ModeInterface.CameraMode;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModeManagerTest {

	private ComboPreferences pref;

	@Before
	public void setUp() {
		// These are the same preferences the manager is given. They are cleared with commit, so no
		// setting from an earlier test reaches this one.
		pref = ComboPreferences.get(RuntimeEnvironment.getApplication());
		pref.edit().clear().commit();
	}

	private ModeManager manager(Intent intent) {
		// The activity is built but not set up, so no lifecycle callback runs before the manager
		// is made.
		CameraMain camera = Robolectric.buildActivity(CameraMain.class, intent).get();
		CameraContextInfo info = new CameraContextInfo();
		info.cameraMain = camera;
		info.uiManager = new CameraMainUiManager(camera);
		info.pref = pref;
		return ModeManager.newInstance(info);
	}

	/**
	 * A plain mode ends the chain: it is a ModeAbsDecorator of the given type that wraps nothing.
	 */
	private static void assertPlain(CameraMode type, ModeAbstract mode) {
		assertTrue(mode instanceof ModeAbsDecorator);
		assertEquals(type, mode.getModeType());
		assertNull(mode.getDecoratoredMode());
	}

	@Test
	public void eachIdGetsItsDecoratorsAroundAPlainModeAndIsStored() {
		ModeManager modes = manager(new Intent(Intent.ACTION_MAIN));
		ModeAbstract selfie = modes.getMode(4, false);
		assertTrue(selfie instanceof ModeSelfTimer);
		assertPlain(CameraMode.SELF_TIMER, selfie.getDecoratoredMode());
		// Getting a mode also stores its id as the camera mode preference.
		assertEquals(4, pref.getCameraMode());
		// A second request for the same id, with unchanged settings, returns the cached instance.
		assertSame(selfie, modes.getMode(4, false));

		// With the debounce key on, updateMode rebuilds id 1 wrapped in ModeAntiShake.
		pref.edit().putString("pref_camera_debounce_key", "on").commit();
		ModeAbstract normal = modes.updateMode(1);
		assertTrue(normal instanceof ModeAntiShake);
		assertPlain(CameraMode.NORMAL, normal.getDecoratoredMode());
		// A later request for id 4 also picks up the setting and places ModeAntiShake directly
		// inside the outer wrapper.
		ModeAbstract steadySelfie = modes.getMode(4, false);
		assertTrue(steadySelfie.getDecoratoredMode() instanceof ModeAntiShake);
	}

	@Test
	public void theAdjustModesWrapTheModeTheyReturnTo() {
		ModeManager modes = manager(new Intent(Intent.ACTION_MAIN));
		modes.getMode(3, false);
		ModeAbstract adjust = modes.getMode(9, false);
		assertTrue(adjust instanceof ModePictureAdjust);
		assertPlain(CameraMode.FUN, adjust.getDecoratoredMode());
		// The picture adjust mode records the previous id, 3 here, as the last mode, and its inner
		// plain mode is FUN, the mode it returns to.
		assertEquals(3, ModeManager.getLastModeId());
		assertTrue(modes.getMode(10, false) instanceof ModePreviewAdjust);

		// started for the adjustment, the screen gets that adjust mode once
		Intent intent = new Intent("adjust_preview");
		// With the adjust_preview action, asking for id 1 still yields ModePreviewAdjust. The
		// action is then cleared from the intent so it applies only once, and 1 becomes the last
		// mode.
		modes = manager(intent);
		assertTrue(modes.getMode(1, false) instanceof ModePreviewAdjust);
		assertNull(intent.getAction());
		assertEquals(1, ModeManager.getLastModeId());
	}

	@Test
	public void aCaptureIntentWrapsTheMode() {
		ModeAbstract mode = manager(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).getMode(2, false);
		assertTrue(mode instanceof ModeCaptrueIntent);
		assertPlain(CameraMode.EFFECT, mode.getDecoratoredMode());
	}
}
