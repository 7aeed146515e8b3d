/*
 * Checks ZoomControl's steps and auto-hide. Zoom results are held within 0 and the maximum, and
 * the listener hears only steps that change. setAutoVisible with true hides the control after the
 * given time; with false it stays visible.
 */
package com.zaltaria.opencam.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomControlTest {

	private final ZoomControl zoom = new ZoomControl(RuntimeEnvironment.getApplication(), null);

	@Test
	public void zoomKeepsWithinZeroAndMaxAndReportsNewSteps() {
		final List<Integer> reported = new ArrayList<Integer>();
		zoom.setZoomMax(10);
		zoom.setOnZoomChangeListener(new ZoomControl.OnZoomChangedListener() {
			public void onZoomValueChanged(int index) {
				reported.add(index);
			}
		});
		// Values past the range end at the nearest bound: 1.7 lands on the maximum 10, and -0.3 on
		// 0.
		zoom.zoom(1.7);
		assertEquals(10, zoom.getZoomIndex());
		zoom.zoom(-0.3);
		assertEquals(0, zoom.getZoomIndex());
		// A step set by the code, then zoomed to, as the volume keys do, is not reported again.
		zoom.setZoomIndex(5);
		zoom.zoom(0.5);
		assertEquals(5, zoom.getZoomIndex());
		// Only the two clamped steps were reported; the move to 5 by setZoomIndex and the zoom
		// onto it were not.
		assertEquals("[10, 0]", reported.toString());
	}

	@Test
	public void autoVisibleHidesAfterItsTimeOtherwiseStays() {
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(zoom);
		zoom.setAutoVisible(true, 3000);
		assertEquals(View.VISIBLE, zoom.getVisibility());
		// 3000 ms of virtual time is exactly the hide delay passed above.
		shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, zoom.getVisibility());

		zoom.setAutoVisible(false, 3000);
		shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
		// After the false call the control is visible and stays so once the same time has passed.
		assertEquals(View.VISIBLE, zoom.getVisibility());
	}
}
