/*
 * Builds a detail screen from the entries returned by ParseJson.parseOne: the first entry's title
 * goes into a header, and each entry's description becomes one row of a ListView bound through a
 * SimpleAdapter. A banner AaddLayout is placed in the middle container. Tapping the ad area loads
 * an interstitial ad, which is shown only once it has arrived. Two other areas close the screen by
 * finishing the activity.
 */
package com.zaltaria.opencam.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.budai.aadd.adp.AaddCustomEventPlatformEnum;
import com.budai.aadd.av.AaddLayout;
import com.budai.aadd.controller.listener.AaddListener;
import com.zaltaria.opencam.R;
import com.qq.e.ads.InterstitialAd;
import com.qq.e.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FristActivity extends Activity{
	RelativeLayout adfristLayout;
	RelativeLayout zhuyeLayout;
	RelativeLayout backfristLayout;
	RelativeLayout midLayoutFrist;
	
	TextView titleOne;
	ListView contentOne;
	/**
	 * Set once in onCreate; index 0 supplies the header title and every entry becomes one list
	 * row.
	 */
	List<Info> infoOne = null;
	/**
	 * One map per Info, each holding only the "discri" key that the adapter reads.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	
	AaddLayout adView;
	
	private InterstitialAd iad;
	
	private String mogoID = "YOUR_MOGO_APP_ID"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frist);
		
		/*
		 * 插屏广告
		 */
		adfristLayout = (RelativeLayout) findViewById(R.id.adfrist);	
		zhuyeLayout = (RelativeLayout) findViewById(R.id.zhuyefrist);
		zhuyeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FristActivity.this.finish();
			}
		});
		adfristLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A fresh InterstitialAd replaces iad on every tap; nothing appears until
				// onAdReceive fires and calls show, and a failed load is silently ignored.
				iad = new InterstitialAd(FristActivity.this, "YOUR_GDT_APP_ID", "YOUR_GDT_POSITION_ID");
				iad.setAdListener(new InterstitialAdListener() {
					public void onAdReceive() {
						iad.show(FristActivity.this);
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
		
		backfristLayout = (RelativeLayout) findViewById(R.id.backfrist);
		backfristLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				FristActivity.this.finish();
				
			}
		});
		midLayoutFrist = (RelativeLayout) findViewById(R.id.midLayoutFrist);
		// Every callback of this banner's listener does nothing; onCloseAd answers false and no
		// custom platform adapter class is supplied for any platform.
		adView = new AaddLayout(this, mogoID, false);  
		adView.setAaddListener(new AaddListener() {
			
			public void onRequestAd(String platform) {
				
			}
			
			public void onReceiveAd(ViewGroup adView, String platform) {
				
			}
			
			public void onRealClickAd() {
				
			}
			
			public void onInitFinish() {
				
			}
			
			public void onFailedReceiveAd() {
				
			}
			
			public void onCloseMogoDialog() {
				
			}
			
			public boolean onCloseAd() {
				return false;
			}
			
			public void onClickAd(String platform) {
				
				
			}

			public Class getCustomEvemtPlatformAdapterClass(
					AaddCustomEventPlatformEnum platform) {
				return null;
			}
		});  
		midLayoutFrist.addView(adView);
		
		titleOne = (TextView) findViewById(R.id.titleTextView_one);
		contentOne = (ListView) findViewById(R.id.listview_one);
		infoOne = ParseJson.parseOne(FristActivity.this);
		
		// An empty infoOne makes get(0) throw, so the title is read inside a try that only prints
		// the trace; onCreate carries on and the loop below then adds no rows.
		try {
			titleOne.setText(infoOne.get(0).getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Keeps order: with three entries, three maps are added and rows 0 to 2 show their
		// descriptions in list order.
		for (int i = 0; i < infoOne.size(); i++) {
			HashMap<String, Object> mHashMap = new HashMap<String, Object>();
			mHashMap.put("discri", infoOne.get(i).getDiscri());
			listItem.add(mHashMap);
		}
		// Each row inflates redian_listitem_jk and copies the map's "discri" value into
		// discriTextView.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(FristActivity.this, listItem, R.layout.redian_listitem_jk,
				new String[]{"discri"}, new int[]{R.id.discriTextView});
		contentOne.setAdapter(mSimpleAdapter);
	}
}
