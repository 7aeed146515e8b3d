/*
 * Sends synthetic touch sequences to GestureRecognizer and records each listener callback as a
 * string, so a test compares the whole callback order at once. The boolean callbacks return the
 * result of List.add, which is always true. A tap is confirmed only after a wait for a second tap,
 * so tests idle the main looper for one second before checking.
 */
package com.zaltaria.opencam.view.gallary.big;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureRecognizerTest {

	private final List<String> calls = new ArrayList<String>();

	private final GestureRecognizer recognizer = new GestureRecognizer(RuntimeEnvironment.getApplication(),
			new GestureRecognizer.Listener() {
				public boolean onSingleTapConfirmed(float x, float y) {
					return calls.add("tap " + (int) x + "," + (int) y);
				}

				public boolean onDoubleTap(float x, float y) {
					return calls.add("double tap");
				}

				public boolean onScroll(float dx, float dy, float totalX, float totalY) {
					return calls.add("scroll");
				}

				public boolean onFling(float velocityX, float velocityY) {
					return calls.add(velocityX < 0 ? "fling left" : "fling right");
				}

				public boolean onScaleBegin(float focusX, float focusY) {
					return calls.add("scale begin");
				}

				public boolean onScale(float focusX, float focusY, float scale) {
					return calls.add("scale");
				}

				public void onScaleEnd() {
					calls.add("scale end");
				}

				public void onDown(float x, float y) {
					calls.add("down");
				}

				public void onUp() {
					calls.add("up");
				}
			});

	/**
	 * All events share y = 200 and no meta state; downTime ties the events of one gesture
	 * together.
	 */
	private void send(long downTime, long time, int action, float x) {
		recognizer.onTouchEvent(MotionEvent.obtain(downTime, time, action, x, 200, 0));
	}

	@Test
	public void aTapIsConfirmedOnceNoSecondTapFollows() {
		long t = SystemClock.uptimeMillis();
		send(t, t, MotionEvent.ACTION_DOWN, 100);
		send(t, t + 50, MotionEvent.ACTION_UP, 100);
		// The single tap is reported only after this idle, once no second tap has come.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals("[down, up, tap 100,200]", calls.toString());
	}

	@Test
	public void aQuickSwipeIsAFling() {
		long t = SystemClock.uptimeMillis();
		send(t, t, MotionEvent.ACTION_DOWN, 400);
		send(t, t + 10, MotionEvent.ACTION_MOVE, 300);
		send(t, t + 20, MotionEvent.ACTION_MOVE, 200);
		// Each 100-pixel step takes 10 ms, so each MOVE is a scroll and the release, about 10,000
		// pixels a second to the left, is a fling reported before up.
		send(t, t + 30, MotionEvent.ACTION_UP, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals("[down, scroll, scroll, fling left, up]", calls.toString());
	}
}
