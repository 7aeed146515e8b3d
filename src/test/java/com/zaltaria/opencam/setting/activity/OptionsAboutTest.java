/*
 * Tests the About settings screen: its rows open the disclaimer and a rate chooser dialog, and its
 * update check reacts to the network type and to a stub update server from UpdateLibraryTest.
 * Screens are started through OptionsPictureTest.start and dialogs are searched for their text.
 * The update test runs three checks in order: no network, a server offering a newer version, and a
 * server with nothing newer. The last two wait for the answer dialog to replace the progress one.
 */
package com.zaltaria.opencam.setting.activity;

import com.zaltaria.opencam.CameraScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltaria.opencam.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import us.dormelia.android.updateonline.UpdateLibraryTest;

@RunWith(RobolectricTestRunner.class)
public class OptionsAboutTest {

	/**
	 * Only the update test sets this, hence the null check in stopServer.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Lets the main looper run until the check's answer replaces its progress dialog. */
	private static void waitForAnswer() throws InterruptedException {
		// The progress dialog is the latest one at the moment of the call, so this must run right
		// after the check starts.
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls every 20 ms, idling the main looper so that posted results run. After 20 seconds
		// it returns quietly, and the assertions that follow then fail.
		long end = System.currentTimeMillis() + 20000;
		while (ShadowDialog.getLatestDialog() == progress && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Passes when any TextView in the latest, showing dialog has the exact text of the string
	 * resource.
	 */
	private static void assertDialogSays(OptionsAbout activity, int messageId) {
		assertNotNull(CameraScreen.find(OptionsPictureTest.dialogView(), TextView.class,
				activity.getString(messageId)));
	}

	@Test
	public void rowsOpenTheRateChooserAndTheAgreement() {
		OptionsAbout activity = OptionsPictureTest.start(OptionsAbout.class);
		activity.findViewById(R.id.lay_options_service_agreements).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(OptionsDisclaimer.class.getName(), started.getComponent().getClassName());

		activity.findViewById(R.id.lay_options_rate).performClick();
		assertNotNull(CameraScreen.find(OptionsPictureTest.dialogView(), TextView.class,
				activity.getString(R.string.options_market_dialog_title)));
	}

	@Test
	public void checkUpdateOffersTheNewVersionOrSaysItIsTheNewest() throws Exception {
		OptionsAbout activity = OptionsPictureTest.start(OptionsAbout.class);
		// With network type -1 the check must show the update_nowifi_usewifi message at once,
		// without a server.
		UpdateLibraryTest.setNetwork(activity, -1);
		activity.findViewById(R.id.lay_options_check_update).performClick();
		assertDialogSays(activity, R.string.update_nowifi_usewifi);

		UpdateLibraryTest.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
		// A stub started with 2 must lead to an offer that shows the new version's title and
		// notes. A stub started with 1, later, must lead to the update_isMostUpdate message.
		server = UpdateLibraryTest.startServer(activity, 2);
		activity.findViewById(R.id.lay_options_check_update).performClick();
		assertDialogSays(activity, R.string.update_getupdateinfo);
		waitForAnswer();
		View offer = OptionsPictureTest.dialogView();
		assertNotNull(CameraScreen.find(offer, TextView.class, "OpenCam 2.0"));
		assertNotNull(CameraScreen.find(offer, TextView.class, "Sharper previews"));
		CameraScreen.find(offer, Button.class,
				activity.getString(R.string.update_update_now)).performClick();
		// Updating now starts a VIEW intent for the download that must carry the new-task flag.
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/opencam.apk", download.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, download.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		// The old server is stopped before a new one is started, so the field holds the only
		// server left for stopServer.
		server.stop(0);
		server = UpdateLibraryTest.startServer(activity, 1);
		activity.findViewById(R.id.lay_options_check_update).performClick();
		waitForAnswer();
		assertDialogSays(activity, R.string.update_isMostUpdate);
	}
}
