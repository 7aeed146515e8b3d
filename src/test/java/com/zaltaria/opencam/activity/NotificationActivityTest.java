/*
 * Exercises the update prompt. The activity is started with url, version and log extras and shows
 * the version as its title and the log as its content. The update button opens the url with
 * ACTION_VIEW and finishes; the return button only finishes.
 */
package com.zaltaria.opencam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zaltaria.opencam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	/**
	 * Each test builds a fresh, fully set-up activity from the same three extras, so neither test
	 * depends on the other's state.
	 */
	private NotificationActivity start() {
		Intent intent = new Intent()
				.putExtra("url", "http://127.0.0.1/opencam.apk")
				.putExtra("version", "OpenCam 2.0")
				.putExtra("log", "Sharper previews");
		return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheUpdateAndOpensItsUrl() {
		NotificationActivity activity = start();
		assertEquals("OpenCam 2.0", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("Sharper previews", ((TextView) activity.findViewById(R.id.content_tv)).getText().toString());

		activity.findViewById(R.id.update_updateb).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("http://127.0.0.1/opencam.apk", sent.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void returnOnlyFinishes() {
		NotificationActivity activity = start();
		activity.findViewById(R.id.update_returnb).performClick();
		// A null next started activity shows that the return button launched nothing before
		// finishing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}
}
