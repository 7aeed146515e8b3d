/*
 * Tests that an update check posts a notification only when the server offers an update.
 * UpdateLibraryTest supplies a Wi-Fi network and a local HTTP server, and waitForOutcome signals
 * that the check has finished. The notification's content intent must open NotificationActivity
 * with the download URL, version and log that the server returned.
 */
package com.zaltaria.opencam.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.zaltaria.opencam.activity.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.dormelia.android.updateonline.UpdateLibraryTest;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private static NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void anOfferedUpdatePostsANoticeThatOpensNotificationActivity() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The check runs on a Wi-Fi connection that the test sets up.
		UpdateLibraryTest.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
		HttpServer server = UpdateLibraryTest.startServer(activity, 2);
		// The server is stopped in finally, so a failed wait does not leave it running.
		try {
			new UpdateManager(activity).checkUpdate();
			assertTrue(UpdateLibraryTest.waitForOutcome());
		} finally {
			server.stop(0);
		}

		// The first posted notification is the only one expected, and the test reads the intent
		// saved in its pending intent.
		Notification notice = shadowOf(notifications(activity)).getAllNotifications().get(0);
		Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1/opencam.apk", intent.getStringExtra("url"));
		assertEquals("OpenCam 2.0", intent.getStringExtra("version"));
		assertEquals("Sharper previews", intent.getStringExtra("log"));
	}

	@Test
	public void aServerThatIsDownPostsNothing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateLibraryTest.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
		// The server is stopped right after it starts, so the check finds nothing to reach; it
		// still finishes, and nothing is posted.
		UpdateLibraryTest.startServer(activity, 2).stop(0);

		new UpdateManager(activity).checkUpdate();
		assertTrue(UpdateLibraryTest.waitForOutcome());
		assertEquals(0, shadowOf(notifications(activity)).size());
	}
}
