/*
 * Exercises DelayPreView, which after show lights indicator dots on a timer and then calls its
 * listener's delay with the attached PhotoProject, or cancelDelay when tapped. The listener
 * compares the project by identity, so a call carrying another project is recorded as "other".
 * setUp builds a fresh view and attaches the project before each test. Time moves only through
 * idle on the paused main looper.
 */
package com.zaltaria.opencam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.sandbox.PhotoProject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DelayPreViewTest {

	private Activity activity;
	private DelayPreView view;
	private final PhotoProject project = new PhotoProject();
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new DelayPreView(activity, 0);
		view.setOnDelayListener(new DelayPreView.OnDelayListener() {
			@Override
			public void delay(PhotoProject p) {
				calls.add(p == project ? "delay" : "delay other");
			}

			@Override
			public void cancelDelay(PhotoProject p) {
				calls.add(p == project ? "cancel" : "cancel other");
			}
		});
		view.setPhotoProject(project);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void lightsADotEvery500msThenSavesByItself() {
		view.show();
		assertTrue(view.isShowing());
		ViewGroup dots = (ViewGroup) activity.getWindow().getDecorView()
				.findViewById(R.id.indicator_container);
		// Trace: dot 0 lights at 500 ms, dot 1 at 1000 and dot 3 at 2000, and the save fires at
		// 2500 ms.
		assertEquals(4, dots.getChildCount());
		idle(1000);
		assertTrue(dots.getChildAt(1).isEnabled());
		assertFalse(dots.getChildAt(2).isEnabled());
		idle(1000);
		assertTrue(dots.getChildAt(3).isEnabled());
		assertTrue(calls.isEmpty());

		// At 2.5 s the view saves by itself: delay is called, the view hides and the first dot is
		// unlit again.
		idle(500);
		assertEquals("[delay]", calls.toString());
		assertFalse(view.isShowing());
		assertFalse(dots.getChildAt(0).isEnabled());
		// No second delay follows the save.
		idle(3000);
		assertEquals(1, calls.size());
	}

	@Test
	public void aTapCancelsTheSave() {
		view.show();
		idle(1000);
		// A tap on the preview area during the count calls cancelDelay and hides the view; the
		// later idle checks that delay never arrives.
		com.zaltaria.opencam.CameraScreen.tap(activity.getWindow().getDecorView().findViewById(R.id.rlay_delay_preview));
		assertEquals("[cancel]", calls.toString());
		assertFalse(view.isShowing());
		idle(3000);
		assertEquals("[cancel]", calls.toString());
	}
}
