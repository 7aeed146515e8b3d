/*
 * Checks that AppScreenSaver.startMe launches the saver from a host activity, and that the saver
 * stays open until a completed touch makes it finish: a down, then an up 50 ms later.
 */
package com.zaltaria.opencam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppScreenSaverTest {

	@Test
	public void coversTheCallerUntilATouch() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppScreenSaver.startMe(host);
		// getNextStartedActivity returns the intent startMe issued. That same intent builds the
		// saver, so the launch path under test is the real one.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AppScreenSaver.class.getName(), started.getComponent().getClassName());

		Activity saver = Robolectric.buildActivity(AppScreenSaver.class, started).setup().get();
		assertFalse(saver.isFinishing());
		long now = SystemClock.uptimeMillis();
		// Both events share the down time and the point (10, 10), and the up arrives 50 ms after
		// the down.
		saver.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		saver.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(saver.isFinishing());
	}
}
