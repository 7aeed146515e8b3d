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
 * The second notice page, as FristActivity: the entries from ParseJson.parseTwo as a title plus a
 * list, a banner in the ad area and an interstitial that loads when the ad area is tapped.
 */
public class SecActivity extends Activity {
	RelativeLayout adSecLayout;
	RelativeLayout backSecLayout;
	TextView titleTwo;
	ListView contentTwo;
	List<Info> infoTwo = null;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	AaddLayout adView;

	private InterstitialAd iad;

	private String mogoID = "YOUR_MOGO_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sec);

		adSecLayout = (RelativeLayout) findViewById(R.id.adSec);
		adSecLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iad = new InterstitialAd(SecActivity.this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
				iad.setAdListener(new InterstitialAdListener() {
					public void onAdReceive() {
						iad.show(SecActivity.this);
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
		backSecLayout = (RelativeLayout) findViewById(R.id.backSec);
		backSecLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SecActivity.this.finish();
			}
		});
		adView = new AaddLayout(this, mogoID, false);
		adSecLayout.addView(adView);

		titleTwo = (TextView) findViewById(R.id.layLeftTitile_two);
		contentTwo = (ListView) findViewById(R.id.contentLayout_two);
		infoTwo = ParseJson.parseTwo(SecActivity.this);
		if (infoTwo.size() > 0) {
			titleTwo.setText(infoTwo.get(0).getTitle());
		}
		for (int i = 0; i < infoTwo.size(); i++) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("discri", infoTwo.get(i).getDiscri());
			listItem.add(mHashMap);
		}
		contentTwo.setAdapter(new SimpleAdapter(SecActivity.this, listItem, R.layout.redian_listitem_jk,
				new String[]{"discri"}, new int[]{R.id.discriTextView}));
	}
}
