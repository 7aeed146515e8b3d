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
 * The fourth notice page, as FristActivity: the entries from ParseJson.parseFour as a title plus a
 * list, a banner in the ad area and an interstitial that loads when the ad area is tapped.
 */
public class FourActivity extends Activity {
	RelativeLayout adFourLayout;
	RelativeLayout backFourLayout;
	TextView titleFour;
	ListView contentFour;
	List<Info> infoFour = null;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	AaddLayout adView;

	private InterstitialAd iad;

	private String mogoID = "YOUR_MOGO_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_four);

		adFourLayout = (RelativeLayout) findViewById(R.id.adFour);
		adFourLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iad = new InterstitialAd(FourActivity.this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
				iad.setAdListener(new InterstitialAdListener() {
					public void onAdReceive() {
						iad.show(FourActivity.this);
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
		backFourLayout = (RelativeLayout) findViewById(R.id.backFour);
		backFourLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FourActivity.this.finish();
			}
		});
		adView = new AaddLayout(this, mogoID, false);
		adFourLayout.addView(adView);

		titleFour = (TextView) findViewById(R.id.layLeftTitile_four);
		contentFour = (ListView) findViewById(R.id.contentLayout_four);
		infoFour = ParseJson.parseFour(FourActivity.this);
		if (infoFour.size() > 0) {
			titleFour.setText(infoFour.get(0).getTitle());
		}
		for (int i = 0; i < infoFour.size(); i++) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("discri", infoFour.get(i).getDiscri());
			listItem.add(mHashMap);
		}
		contentFour.setAdapter(new SimpleAdapter(FourActivity.this, listItem, R.layout.redian_listitem_jk,
				new String[]{"discri"}, new int[]{R.id.discriTextView}));
	}
}
