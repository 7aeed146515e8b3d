/*
 * Drives MainActivity1 through its "key" extra and through MESSAGE_RECEIVED_ACTION broadcasts,
 * then checks which of five title slots is on screen. A first start only leaves a count of 1 under
 * "cishu" in the "frist1" preferences and finishes; startLater writes that count first, so the
 * activity takes the start as a later one. As the tests expect, messages led by 1 to 4 show that
 * slot with the whole message as its text, 5 puts a banner layout in slot five, 6 starts
 * DownLoadService, and 7 or x show nothing.
 */
package com.zaltaria.opencam.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.budai.aadd.av.AaddLayout;
import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.reapp.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {

	/**
	 * Kept in slot order, so index i is slot i + 1 in shownSlot.
	 */
	private static final int[] SLOTS = { R.id.layLeftTitile1, R.id.layLeftTitile2, R.id.layLeftTitile3,
			R.id.layLeftTitile4, R.id.layLeftTitile5 };

	private MainActivity1 start(String key) {
		return Robolectric.buildActivity(MainActivity1.class, new Intent().putExtra("key", key)).setup().get();
	}

	private MainActivity1 startLater(String key) {
		RuntimeEnvironment.getApplication().getSharedPreferences("frist1", Context.MODE_PRIVATE).edit()
				.putInt("cishu", 1).commit();
		return start(key);
	}

	/** The one slot on screen, 1 to 5, or 0 for none. */
	private int shownSlot(MainActivity1 activity) {
		int shown = 0;
		for (int i = 0; i < SLOTS.length; i++) {
			if (activity.findViewById(SLOTS[i]).getVisibility() == View.VISIBLE) {
				// Fails as soon as a second slot is visible, because shown is already non-zero, so
				// at most one slot may show.
				assertEquals(0, shown);
				shown = i + 1;
			}
		}
		return shown;
	}

	@Test
	public void firstStartOnlyCountsAndFinishes() {
		MainActivity1 activity = start("1 news");
		assertTrue(activity.isFinishing());
		// The first start must leave a count of 1 and show no slot.
		assertEquals(1, activity.getSharedPreferences("frist1", Context.MODE_PRIVATE).getInt("cishu", 0));
		assertEquals(0, shownSlot(activity));
	}

	@Test
	public void keyPicksTheSlot() {
		MainActivity1 activity = startLater("3 news");
		assertEquals(3, shownSlot(activity));
		assertEquals("3 news", ((TextView) activity.findViewById(R.id.content3)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topView33).getVisibility());
		// Showing a text slot must start no service.
		assertEquals(null, shadowOf(activity).getNextStartedService());

		// '5' puts a banner in slot five, which stays hidden: the stand-in receives no ad.
		activity = startLater("5");
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.midLayout5);
		assertTrue(banner.getChildAt(0) instanceof AaddLayout);
		assertEquals(0, shownSlot(activity));

		// 6 must start DownLoadService and still show no slot; 7 shows nothing either.
		activity = startLater("6");
		assertEquals(DownLoadService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals(0, shownSlot(activity));

		assertEquals(0, shownSlot(startLater("7")));
	}

	@Test
	public void broadcastPicksTheSlot() {
		MainActivity1 activity = startLater("x");
		activity.sendBroadcast(new Intent(MainActivity1.MESSAGE_RECEIVED_ACTION).putExtra("message", "2 sale"));
		// Idling the main looper lets the broadcast reach the activity's receiver before the slot
		// is checked.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(2, shownSlot(activity));
		assertEquals("2 sale", ((TextView) activity.findViewById(R.id.content2)).getText().toString());
	}

	@Test
	public void aMessageShowsADismissedSlotAgain() {
		MainActivity1 activity = startLater("2 sale");
		// Dismissing slot 2 and then sending a new message for 2 must show that slot again with
		// the new text.
		CameraScreen.tap(activity.findViewById(R.id.dele_btn2));
		activity.sendBroadcast(new Intent(MainActivity1.MESSAGE_RECEIVED_ACTION).putExtra("message", "2 again"));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(2, shownSlot(activity));
		assertEquals("2 again", ((TextView) activity.findViewById(R.id.content2)).getText().toString());
	}

	@Test
	public void tapsOpenThePagesAndDeleteHidesTheSlot() {
		MainActivity1 activity = startLater("4 tips");
		// search_btn4 must open FristActivity, and midLayout1 to 4 must each open their page in
		// order.
		activity.findViewById(R.id.search_btn4).performClick();
		assertEquals(FristActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		int[] mids = { R.id.midLayout1, R.id.midLayout2, R.id.midLayout3, R.id.midLayout4 };
		Class<?>[] pages = { FristActivity.class, SecActivity.class, ThridActivity.class, FourActivity.class };
		for (int i = 0; i < mids.length; i++) {
			activity.findViewById(mids[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Delete must hide slot 4 without finishing the activity.
		activity.findViewById(R.id.dele_btn4).performClick();
		assertEquals(0, shownSlot(activity));
		assertFalse(activity.isFinishing());
	}
}
