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
 * The third notice page, as FristActivity: the entries from ParseJson.parseThree as a title plus a
 * list, a banner in the ad area and an interstitial that loads when the ad area is tapped.
 */
public class ThridActivity extends Activity {
	RelativeLayout adThridLayout;
	RelativeLayout backThridLayout;
	TextView titleThree;
	ListView contentThree;
	List<Info> infoThree = null;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	AaddLayout adView;

	private InterstitialAd iad;

	private String mogoID = "YOUR_MOGO_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thrid);

		adThridLayout = (RelativeLayout) findViewById(R.id.adThrid);
		adThridLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iad = new InterstitialAd(ThridActivity.this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
				iad.setAdListener(new InterstitialAdListener() {
					public void onAdReceive() {
						iad.show(ThridActivity.this);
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
		backThridLayout = (RelativeLayout) findViewById(R.id.backThrid);
		backThridLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ThridActivity.this.finish();
			}
		});
		adView = new AaddLayout(this, mogoID, false);
		adThridLayout.addView(adView);

		titleThree = (TextView) findViewById(R.id.layLeftTitile_three);
		contentThree = (ListView) findViewById(R.id.contentLayout_three);
		infoThree = ParseJson.parseThree(ThridActivity.this);
		if (infoThree.size() > 0) {
			titleThree.setText(infoThree.get(0).getTitle());
		}
		for (int i = 0; i < infoThree.size(); i++) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("discri", infoThree.get(i).getDiscri());
			listItem.add(mHashMap);
		}
		contentThree.setAdapter(new SimpleAdapter(ThridActivity.this, listItem, R.layout.redian_listitem_jk,
				new String[]{"discri"}, new int[]{R.id.discriTextView}));
	}
}
