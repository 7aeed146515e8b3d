/*
 * Drives CountDownView on Robolectric's paused main looper. It advances virtual time to check that
 * a count reports one step a second and finishes once, and that reset stops a pending count.
 * Callbacks are recorded as strings so their order can be compared in one assertion.
 */
package com.zaltaria.opencam.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownViewTest {

	@Test
	public void countsDownOneStepASecondAndFinishesAtZero() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CountDownView view = new CountDownView(activity);
		final List<String> events = new ArrayList<String>();
		view.setCountEventListener(new CountDownView.CountEventListener() {
			@Override
			public void countFinish() {
				events.add("finish");
			}

			@Override
			public void countDown(int currCount, int totalCount) {
				events.add(currCount + "/" + totalCount);
			}

			@Override
			public void onAnimationFinish(int currCount, int totalCount) {
			}
		});
		view.setCountDownLimit(3);
		view.startCount();
		// startCount reports the first step at once, before any time passes.
		assertEquals("[3/3]", events.toString());

		// After 2.5 s the steps at 1 s and 2 s have fired, but the finish, due at 3 s, has not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals("[3/3, 2/3, 1/3]", events.toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("[3/3, 2/3, 1/3, finish]", events.toString());
		// Three more seconds add nothing, so no callback follows the finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(4, events.size());
	}

	@Test
	public void resetStopsARunningCount() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CountDownView view = new CountDownView(activity);
		final int[] finished = {0};
		view.setCountEventListener(new CountDownView.CountEventListener() {
			@Override
			public void countFinish() {
				finished[0]++;
			}

			@Override
			public void countDown(int currCount, int totalCount) {
			}

			@Override
			public void onAnimationFinish(int currCount, int totalCount) {
			}
		});
		view.setCountDownLimit(2);
		// reset comes before any time passes; 5 s is well past a two-step count, so any callback
		// still pending would have raised finished.
		view.startAdjustCount();
		view.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(0, finished[0]);
	}
}
