/*
 * Feeds FlingSwitchView a hand-built swipe and checks that a leftward fling from the selected item
 * reports the next item and its index to the state-change listener.
 */
package com.zaltaria.opencam.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.zaltaria.opencam.view.listeners.FlingSwitchStateChangeListener;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlingSwitchViewTest {

	@Test
	public void aLeftwardFlingReportsTheNextItem() {
		FlingSwitchView view = new FlingSwitchView(RuntimeEnvironment.getApplication(), null);
		final String[] reported = new String[1];
		final int[] position = { -1 };
		view.setOnStateChangeListener(new FlingSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(int index, String name) {
				position[0] = index;
				reported[0] = name;
			}
		});
		view.setSwitchData(Arrays.asList("A", "B", "C"));
		view.setSelection("B");

		// A 300-pixel leftward move in 30 ms, with all events sharing one downTime, is about
		// 10,000 pixels a second, so the gesture is a fling rather than a slow drag.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));

		// From B at index 1 the next item is C at index 2.
		assertEquals("C", reported[0]);
		assertEquals(2, position[0]);
	}
}
