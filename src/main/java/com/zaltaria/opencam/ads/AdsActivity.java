/*
 * Shows one ad list per mTabArray entry, with one entry visible at a time. onStart looks up each
 * entry's views by building resource id names from the entry and sets shared ExchangeConstants
 * flags. It then selects the first entry through listviewchange. The first time a list is
 * selected, listviewchange wires it to the Umeng exchange services. After that it only switches
 * visibility and logs an analytics event.
 */
package com.zaltaria.opencam.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.zaltaria.opencam.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.xp.common.ExchangeConstants;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.controller.XpListenersCenter;
import com.umeng.xp.view.ExchangeViewManager;
import com.umeng.xp.view.LargeGalleryConfig;

/**
 * Screen with one ad list per entry in mTabArray; tapping a button whose tag names an entry shows
 * that list and hides the others.
 */
public class AdsActivity extends Activity implements TabHost.OnTabChangeListener {
	/**
	 * Suffix appended to each keyword before it is passed to the exchange services; it is set in
	 * onStart, so it is only valid after onStart has run.
	 */
	private String language;

	/**
	 * Index i ties mTabArray[i], mKeywordArray[i] and mCodeArray[i] together, so all three must keep
	 * the same length and order. Each entry also names layout ids (see onStart).
	 */
	public static final String[] mTabArray = { "zuixin", "bibei" };

	/**
	 * Used as mKeywordArray[i] + language, so with language "c" index 0 becomes "nc".
	 */
	private static final String[] mKeywordArray = { "n", "m" };

	/**
	 * Code for the per-list ExchangeDataService at the same index.
	 */
	private static final String[] mCodeArray = { "40461", "40463" };

	/**
	 * The view arrays below are sized from mTabArray and filled in onStart.
	 */
	private View[] mViewArray = new View[mTabArray.length];

	/**
	 * The remaining arrays hold, for each entry, the views named entry + "_iv", entry + "_button",
	 * "img_" + entry and entry + "_lv_rl".
	 */
	private View[] mImageViewArray = new View[mTabArray.length];

	private Button[] mButtonArray = new Button[mTabArray.length];

	private ImageView[] mImgArray = new ImageView[mTabArray.length];

	private ViewGroup[] mRLArray = new ViewGroup[mTabArray.length];

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ads_main);

		// Analytics event logged once per creation, not per start.
		MobclickAgent.onEvent(this, "b4000");
	}

	/**
	 * Runs on every start. setContentView happens only in onCreate, so the lookups return the same
	 * view objects each time and tags set on them earlier survive.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// getIdentifier returns 0 for a missing name, and findViewById then yields null. Every
		// entry therefore needs all five ids in layout_ads_main.
		for (int i = 0; i < mTabArray.length; i++) {
			this.mViewArray[i] = findViewById(this.getResources().getIdentifier(mTabArray[i] + "_lv", "id", this.getPackageName()));
			this.mImageViewArray[i] = findViewById(this.getResources().getIdentifier(mTabArray[i] + "_iv", "id", this.getPackageName()));
			this.mButtonArray[i] = (Button) findViewById(this.getResources().getIdentifier(mTabArray[i] + "_button", "id", this.getPackageName()));
			this.mRLArray[i] = (ViewGroup) findViewById(this.getResources().getIdentifier(mTabArray[i] + "_lv_rl", "id", this.getPackageName()));
			this.mImgArray[i] = (ImageView) findViewById(this.getResources().getIdentifier("img_" + mTabArray[i], "id", this.getPackageName()));
		}

		// These static flags are global to the library and must be set before listviewchange
		// builds any exchange view.
		this.language = "c";
		ExchangeConstants.text_color = "#000000";
		ExchangeConstants.CONTAINER_AUTOEXPANDED = true;
		ExchangeConstants.DEBUG_MODE = false;

		// Always reopens on the first entry after each start, whichever list was shown before.
		listviewchange(this.findViewById(R.id.zuixin_button));
	}

	public void listviewchange(View v) {
		// The tag must equal an mTabArray entry; with no match every list is hidden.
		String tag = v.getTag().toString();

		for (int i = 0; i < mTabArray.length; i++) {
			if (tag.equals(mTabArray[i])) {
				// The "ok" tag marks a list as already wired, so the services and header are
				// created at most once per list view.
				if (mViewArray[i].getTag() == null) {
					final ExchangeDataService containerService = new ExchangeDataService("");
					final ExchangeDataService service = new ExchangeDataService(mCodeArray[i]);

					final ListView listView = (ListView) mViewArray[i];
					ExchangeConstants.ONLY_CHINESE = false;
					service.setKeywords(mKeywordArray[i] + this.language);
					service.autofill = 0;

					containerService.autofill = 0;
					containerService.setKeywords(mKeywordArray[i] + this.language);
					// The tag is set before the asynchronous setup completes, so a quick second
					// selection will not build a duplicate setup.
					mViewArray[i].setTag("ok");

					// The header is created empty here and only filled and attached inside
					// onReceived.
					final RelativeLayout headerRoot = new RelativeLayout(this);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// For a 1080-pixel-wide screen, 1080 * 0.3125 = 337.5, which rounds to a
					// 338-pixel header.
					int height = Math.round(dm.widthPixels * 0.3125f);//宽度的16分之5高度
					final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
					headerRoot.setLayoutParams(layoutParams);

					// The callback is set before containerService is handed to its manager on the
					// line after it.
					containerService.initializeListener = new XpListenersCenter.InitializeListener() {
						@Override
						public void onStartRequestData(int count) {

						}

						// Builds a second manager over service, fills headerRoot with its gallery
						// and only then adds headerRoot to the list. Until this runs, the list has
						// no header.
						@Override
						public void onReceived(int count) {
							ExchangeViewManager gcm = new ExchangeViewManager(AdsActivity.this, service);
							gcm.setLargeGalleryConfig(new LargeGalleryConfig().setBindListener(new XpListenersCenter.LargeGalleryBindListener() {

								// Shows the progress bar in place of the image while a gallery
								// item binds.
								@Override
								public void onStart(XpListenersCenter.BindMode mode, ViewGroup viewGroup) {
									viewGroup.findViewById(R.id.umeng_xp_large_gallery_item_progressbar).setVisibility(View.VISIBLE);
									viewGroup.findViewById(R.id.umeng_xp_large_gallery_item_imv).setVisibility(View.GONE);
								}

								// Swaps the progress bar back for the image. On FAIL, the image
								// first gets the failure drawable.
								@Override
								public void onEnd(XpListenersCenter.STATUS status, ViewGroup viewGroup) {
									ImageView imv = (ImageView) viewGroup.findViewById(R.id.umeng_xp_large_gallery_item_imv);
									if (status == XpListenersCenter.STATUS.FAIL) {
										imv.setImageResource(R.drawable.umeng_xp_large_gallery_failed);
									}
									viewGroup.findViewById(R.id.umeng_xp_large_gallery_item_progressbar).setVisibility(View.GONE);
									viewGroup.findViewById(R.id.umeng_xp_large_gallery_item_imv).setVisibility(View.VISIBLE);
								}

							}));

							gcm.setLoopInterval(3001);
							gcm.addView(headerRoot, 43, new String[0]);
							listView.addHeaderView(headerRoot);
						}
					};
					final ExchangeViewManager exchangeViewManager = new ExchangeViewManager(this, containerService);

					// Places the list inside the entry's container view.
					exchangeViewManager.addView(this.mRLArray[i], listView);
					exchangeViewManager.setLoopInterval(3001);
				}
				// The selected entry's views become VISIBLE. Unselected entries below get GONE,
				// except mImageViewArray, which gets INVISIBLE and so keeps its space in the
				// layout.
				this.mRLArray[i].setVisibility(View.VISIBLE);
				this.mImgArray[i].setVisibility(View.VISIBLE);
				this.mImageViewArray[i].setVisibility(View.VISIBLE);
				// Index 0 logs one event and every other index logs the other.
				if (i == 0) {
					MobclickAgent.onEvent(this, "b4001");
				} else {
					MobclickAgent.onEvent(this, "b4002");
				}
			} else {
				this.mRLArray[i].setVisibility(View.GONE);
				this.mImgArray[i].setVisibility(View.GONE);
				this.mImageViewArray[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	/**
	 * Closes the screen; takes a View but does not use it.
	 */
	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause so analytics can track time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
