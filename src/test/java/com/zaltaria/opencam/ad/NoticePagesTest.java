/*
 * Runs each of four notice pages under Robolectric and checks it through the shared check helper:
 * the title text, the size and first row of its list, that the ad button takes a click without
 * error, and that the back button finishes the page. A second test gives ParseJson a context whose
 * assets hold nothing and expects an empty result, not an exception.
 */
package com.zaltaria.opencam.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaria.opencam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticePagesTest {

	/**
	 * The view ids are passed in because the four layouts use different ids for the same roles.
	 * rows is the expected adapter size, and firstRow is the expected "discri" value of the first
	 * item.
	 */
	private void check(Class<? extends Activity> page, int title, int list, int back, int ad, String titleText,
			String firstRow, int rows) {
		Activity activity = Robolectric.buildActivity(page).setup().get();
		assertEquals(titleText, ((TextView) activity.findViewById(title)).getText().toString());
		ListView listView = (ListView) activity.findViewById(list);
		assertEquals(rows, listView.getAdapter().getCount());
		// The adapter's items are maps, so the first row's text is read under the "discri" key.
		// getItem(0) assumes the page has at least one row, which every call here expects.
		assertEquals(firstRow, ((java.util.Map<?, ?>) listView.getAdapter().getItem(0)).get("discri"));
		// The stand-in interstitial reports a failure and shows nothing.
		activity.findViewById(ad).performClick();
		// Back is clicked last because it finishes the activity; isFinishing reports that finish
		// request.
		activity.findViewById(back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagesShowTheirNotices() {
		check(FristActivity.class, R.id.titleTextView_one, R.id.listview_one, R.id.backfrist, R.id.adfrist,
				"What is new in OpenCam", "Live effect filters on the camera screen", 3);
		check(SecActivity.class, R.id.layLeftTitile_two, R.id.contentLayout_two, R.id.backSec, R.id.adSec,
				"Shooting modes", "Normal, effect and fun modes", 3);
		check(ThridActivity.class, R.id.layLeftTitile_three, R.id.contentLayout_three, R.id.backThrid, R.id.adThrid,
				"Gallery and editing", "Browse your photos full screen", 2);
		check(FourActivity.class, R.id.layLeftTitile_four, R.id.contentLayout_four, R.id.backFour, R.id.adFour,
				"Tips", "Tap the screen to focus", 2);
	}

	@Test
	public void noNoticeFileGivesNoEntries() throws Exception {
		// A context whose assets are empty.
		Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				// A new, empty AssetManager is returned on every call, so ParseJson finds no
				// notice file under this context.
				return new AssetManager();
			}
		};
		assertTrue(ParseJson.parseOne(other).isEmpty());
	}
}
