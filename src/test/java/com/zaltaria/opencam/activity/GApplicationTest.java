/*
 * Checks three things about the Robolectric application. It is the same GApplication instance that
 * getApplication exposes. Startup has created its cache and video thumbnail folders.
 * ComboPreferences.get, called from an activity, returns the application's single store, so a
 * value written through one reference reads back through the other.
 */
package com.zaltaria.opencam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GApplicationTest {

	@Test
	public void startMakesFoldersAndServesOneSettingsStore() {
		GApplication app = (GApplication) RuntimeEnvironment.getApplication();
		assertSame(app, GApplication.getApplication());
		assertTrue(new File(GApplication.OPLAYER_CACHE_BASE).isDirectory());
		assertTrue(new File(GApplication.OPLAYER_VIDEO_THUMB).isDirectory());

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ComboPreferences prefs = ComboPreferences.get(activity);
		assertSame(app.getComboPreferences(), prefs);
		prefs.setString("pref_key_min_sensor_value", "0.35");
		// The default "0.20f" differs from the written "0.35", so the assertion fails if the write
		// did not reach the shared store.
		assertEquals("0.35", app.getComboPreferences().getString("pref_key_min_sensor_value", "0.20f"));
	}
}
