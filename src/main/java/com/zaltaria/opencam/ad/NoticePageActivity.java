/*
 * Builds each notice page for its subclasses. show must be called from onCreate with the page's
 * layout and ids, and it wires up the ad area, back button, title and list in one pass. The ad
 * area holds an embedded banner view; when tapped, it creates and loads a fresh interstitial that
 * shows itself once received. The list rows come from the entries' descriptions through a
 * SimpleAdapter, and the title comes from the first entry only.
 */
package com.zaltaria.opencam.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.budai.aadd.av.AaddLayout;
import com.zaltaria.opencam.R;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A notice page after the first, as FristActivity: the entries from ParseJson as a title plus a
 * list, a banner in the ad area and an interstitial that loads when the ad area is tapped.
 */
abstract class NoticePageActivity extends Activity {
	/**
	 * Rows for the SimpleAdapter. Each row is a map with the single key "discri", which the
	 * adapter binds to discriTextView.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	AaddLayout adView;

	private InterstitialAd iad;

	private String mogoID = "YOUR_MOGO_APP_ID";

	/** Shows the layout with its ad area, back button, title and list filled from infos. */
	protected void show(int layout, int adId, int backId, int titleId, int listId, List<Info> infos) {
		setContentView(layout);

		RelativeLayout adLayout = (RelativeLayout) findViewById(adId);
		adLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap builds a new interstitial and replaces the field. The listener shows
				// the ad only once it is received and does nothing on failure, so a failed load
				// leaves the page as it was.
				iad = new InterstitialAd(NoticePageActivity.this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
				iad.setAdListener(new InterstitialAdListener() {
					public void onAdReceive() {
						iad.show(NoticePageActivity.this);
					}
					public void onBack() {
					}
					public void onFail() {
					}
					public void onClicked() {
					}
					public void onExposure() {
					}
				});
				iad.loadAd();
			}
		});
		RelativeLayout backLayout = (RelativeLayout) findViewById(backId);
		backLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NoticePageActivity.this.finish();
			}
		});
		// The banner is added as a child of the same clickable ad area.
		adView = new AaddLayout(this, mogoID, false);
		adLayout.addView(adView);

		TextView title = (TextView) findViewById(titleId);
		ListView content = (ListView) findViewById(listId);
		// With no entries, the title keeps its text from the layout and the list is empty.
		if (infos.size() > 0) {
			title.setText(infos.get(0).getTitle());
		}
		for (int i = 0; i < infos.size(); i++) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("discri", infos.get(i).getDiscri());
			listItem.add(mHashMap);
		}
		// Keys and view ids are matched by position: "discri" goes to discriTextView in each row
		// of redian_listitem_jk.
		content.setAdapter(new SimpleAdapter(this, listItem, R.layout.redian_listitem_jk,
				new String[]{"discri"}, new int[]{R.id.discriTextView}));
	}
}
