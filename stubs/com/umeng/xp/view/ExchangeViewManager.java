/*
 * Stand-in for the Umeng XP app-wall SDK's view manager (com.umeng.xp.view.ExchangeViewManager).
 * It fetches no ads: the views it is handed stay as they are and the list stays empty.
 */
package com.umeng.xp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.xp.controller.ExchangeDataService;

public class ExchangeViewManager {

	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void setLargeGalleryConfig(LargeGalleryConfig config) {
	}

	public void setLoopInterval(int millis) {
	}

	public void addView(ViewGroup parent, int type, String[] keywords) {
	}

	public void addView(ViewGroup parent, ListView listView) {
	}
}
