/*
 * Checks the app list screen reached through AdsManager. showAppList on a plain host activity must
 * start AdsActivity, and the test builds that screen from the started intent. It then walks the
 * tabs, where each click shows one list container and hides the other. Last, it finds the back
 * button by its label and expects the screen to finish.
 */
package com.zaltaria.opencam.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltaria.opencam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	/**
	 * Searches the view tree depth first and returns the first Button whose text equals text. It
	 * returns null when none matches, so clicking the result of a missing label throws a
	 * NullPointerException.
	 */
	private static Button findButton(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		// The instanceof test in the loop condition ends the loop at once for leaf views, so the
		// cast is never reached for them.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = findButton(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Tab state is checked by visibility: shown must be VISIBLE and hidden must be GONE, so a
	 * hidden view left INVISIBLE fails.
	 */
	private static void assertTab(Activity activity, int shown, int hidden) {
		assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
		assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
	}

	@Test
	public void appListOpensAndSwitchesTabs() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdsManager.instance().showAppList(host, AdsManager.ADS_POS_MODE_PICKER);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AdsActivity.class.getName(), started.getComponent().getClassName());

		AdsActivity activity = Robolectric.buildActivity(AdsActivity.class, started).setup().get();
		assertTab(activity, R.id.zuixin_lv_rl, R.id.bibei_lv_rl);
		// The stand-in app wall receives no apps.
		assertEquals(0, ((android.widget.ListView) activity.findViewById(R.id.zuixin_lv)).getCount());

		activity.findViewById(R.id.bibei_button).performClick();
		assertTab(activity, R.id.bibei_lv_rl, R.id.zuixin_lv_rl);
		// The tab indicator images follow the same VISIBLE and GONE rule as the list containers.
		assertTab(activity, R.id.img_bibei, R.id.img_zuixin);
		// zuixin_iv is hidden with INVISIBLE rather than GONE, so assertTab cannot check it and it
		// is checked on its own.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.zuixin_iv).getVisibility());

		// The back button is found by the text of its string resource rather than by an id.
		findButton(activity.getWindow().getDecorView(), activity.getString(R.string.ad_back)).performClick();
		assertTrue(activity.isFinishing());
	}
}
