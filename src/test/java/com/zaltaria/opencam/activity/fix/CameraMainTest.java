/*
 * Each test launches CameraMain through CameraScreen after prepare, drives it with touches, key
 * events or clicks, and then inspects what Robolectric's shadows recorded: the next started
 * activity, the latest dialog or the posted notifications. The update test also marks the network
 * as Wi-Fi and runs a local HttpServer from UpdateLibraryTest before the screen starts. It stops
 * the server in finally, so a failed wait does not leave it running into later tests.
 */
package com.zaltaria.opencam.activity.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.AppScreenSaver;
import com.zaltaria.opencam.gallery.small.GallerySmallActivity;
import com.zaltaria.opencam.setting.activity.OptionsMain;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import us.dormelia.android.updateonline.UpdateLibraryTest;

/** The camera screen's screen saver, rate prompt, update check and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class CameraMainTest {

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/**
	 * Sends one MotionEvent at (10, 10) with down time and event time both set to the current
	 * uptime; the event is recycled after dispatch because obtain takes it from a pool.
	 */
	private static void touch(Activity activity, int action) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void ninetySecondsWithoutATouchOpenTheScreenSaverAndATouchThereReturns() throws Exception {
		// The window of a shown screen has the focus, as on a device.
		CameraMain camera = CameraScreen.start().windowFocusChanged(true).get();
		// Timing trace: 60 s idle, a touch, then 60 s more is 120 s since launch but only 60 s
		// since the touch, so nothing may start yet; 31 s more makes 91 s since the touch, past
		// the 90 s, and the saver must then be the next started activity.
		CameraScreen.idleFor(60000);
		touch(camera, MotionEvent.ACTION_DOWN);
		touch(camera, MotionEvent.ACTION_UP);
		CameraScreen.idleFor(60000);
		assertNull("a touch starts the 90 s again", shadowOf(camera).getNextStartedActivity());
		CameraScreen.idleFor(31000);
		Intent saver = shadowOf(camera).getNextStartedActivity();
		assertEquals(AppScreenSaver.class.getName(), saver.getComponent().getClassName());

		// The saver is built from the very intent the camera started, and one down/up touch pair
		// on it must make it finish.
		AppScreenSaver screenSaver = Robolectric.buildActivity(AppScreenSaver.class, saver).setup().get();
		touch(screenSaver, MotionEvent.ACTION_DOWN);
		touch(screenSaver, MotionEvent.ACTION_UP);
		assertTrue(screenSaver.isFinishing());
	}

	@Test
	public void backShowsTheRatePromptWhoseExitFinishes() throws Exception {
		CameraMain camera = CameraScreen.start().get();
		// Only the ACTION_DOWN of back is sent; the prompt must show while the activity keeps
		// running, so back alone does not end the screen.
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertFalse(camera.isFinishing());

		// The button is found in the dialog's decor view by its text, the options_rate_tips_cancel
		// string, and clicking it must finish the camera activity.
		CameraScreen.find(prompt.getWindow().getDecorView(), Button.class,
				camera.getString(R.string.options_rate_tips_cancel)).performClick();
		assertTrue(camera.isFinishing());
	}

	@Test
	public void theStartChecksForAnUpdate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The network type and the server are set up before the screen starts, so the check at
		// launch already sees both.
		UpdateLibraryTest.setNetwork(app, ConnectivityManager.TYPE_WIFI);
		HttpServer server = UpdateLibraryTest.startServer(app, 2);
		try {
			CameraScreen.start();
			final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Holds only when exactly one notification is posted, so a second notice from a
			// repeated check fails it too.
			CameraScreen.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(notices).size() == 1;
				}
			});
		} finally {
			// Runs even when the wait fails, releasing the server with no delay.
			server.stop(0);
		}
	}

	@Test
	public void theMenuKeyOpensTheSettingsAndTheThumbnailTheGallery() throws Exception {
		CameraMain camera = CameraScreen.start().get();
		// Each started intent is also built into its activity with setup, so opening OptionsMain
		// and GallerySmallActivity from the camera's own intents is covered as well.
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent options = shadowOf(camera).getNextStartedActivity();
		assertEquals(OptionsMain.class.getName(), options.getComponent().getClassName());
		Robolectric.buildActivity(OptionsMain.class, options).setup();

		camera.findViewById(R.id.thumbnail).performClick();
		Intent gallery = shadowOf(camera).getNextStartedActivity();
		assertEquals(GallerySmallActivity.class.getName(), gallery.getComponent().getClassName());
		Robolectric.buildActivity(GallerySmallActivity.class, gallery).setup();
	}
}
