/*
 * Checks the dialog that offers ways to open the app's store page. With no activity able to handle
 * the store link, the dialog must show the not-found text and no list. When one handler is
 * registered for the exact link, the list shows its label, and a tap starts that handler's
 * component with the same link.
 */
package com.zaltaria.opencam.common.dialog;

import com.zaltaria.opencam.CameraScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaria.opencam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketDialogTest {

	@Test
	public void withoutAMarketItSaysSo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The second argument is passed as 0 in both tests; these tests do not depend on its
		// meaning.
		MarketDialog market = new MarketDialog(activity, 0);
		market.show();
		// The dialog's whole window is searched, so the check holds wherever the dialog places its
		// views.
		android.view.View content = market.getDialog().getWindow().getDecorView();
		assertNotNull(CameraScreen.find(content, TextView.class,
				activity.getString(R.string.actionbar_activity_not_found)));
		// A null text argument matches any ListView, so this asserts that no list exists at all.
		assertNull(CameraScreen.find(content, ListView.class, null));
	}

	@Test
	public void aChosenMarketOpensTheAppsPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent must equal the one the dialog resolves, scheme and app id included, or the
		// registered handler would not be found.
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "org.example.market";
		info.activityInfo.name = "org.example.market.Details";
		info.nonLocalizedLabel = "Example Market";
		// This registers the only handler for the link, so item 0 of the list is this one.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, info);

		MarketDialog market = new MarketDialog(activity, 0);
		market.show();
		ListView list = CameraScreen.find(market.getDialog().getWindow().getDecorView(), ListView.class,
				null);
		assertEquals("Example Market", list.getAdapter().getItem(0).toString());
		// A null view and a row id of 0 are enough here; only the position chooses the entry.
		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The started intent keeps the page link and is aimed at the chosen activity's class.
		assertEquals(page.getData(), started.getData());
		assertEquals("org.example.market.Details", started.getComponent().getClassName());
	}
}
