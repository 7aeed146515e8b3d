/*
 * Shows a paged grid of scene templates in the camera's bottom frame and keeps it in step with the
 * stored and remote templates. The first show builds the pager, adapter, image fetcher and model.
 * Every show then replaces the frame's content, turns auto focus off and calls update, which loads
 * the stored list and asks the model to sync on a worker thread. The model reports back through
 * syncFinished, which may reload the list and clears the busy flag. mList is the adapter's own
 * list, so it is only changed in place, on the UI thread.
 */
package com.zaltaria.opencam.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.FocusManager;
import com.zaltaria.opencam.activity.fix.camera.ScenePagerAdapter;
import com.zaltaria.opencam.base.network.NetWorkHelper;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.gallery.ImageCache;
import com.zaltaria.opencam.common.gallery.LocalImageFetcher;
import com.zaltaria.opencam.scenetemplate.SceneTemplateModel;
import com.zaltaria.opencam.scenetemplate.SceneTemplateUtil;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.listeners.SceneSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene-template picker of the camera screen: pages of six templates (ScenePagerAdapter) in
 * the camera's bottom frame. Each show lists the stored templates and syncs them with the server.
 * A template on the device is handed to the listener at once; another is downloaded first.
 */
public class SceneTemplateSelectPopup implements Rotatable, AdapterView.OnItemClickListener,
		SceneTemplateModel.OnSceneTemplateLoadListener {

	private static final String IMAGE_CACHE_DIR = "scene";

	private final Activity mContext;
	/**
	 * Handed to each toast and to the adapter, so both follow the device orientation.
	 */
	private int mOrientation;
	private ViewGroup mParent;
	private ViewPager mRoot;
	private ScenePagerAdapter mAdapter;
	private SceneTemplateModel mSceneTemplateModel;
	private final List<SceneTemplate> mList = new ArrayList<SceneTemplate>();
	private SceneSelectListener mSceneSelectListener;
	/**
	 * True from update until syncFinished or resetRefreshState clears it, so at most one sync runs
	 * at a time. If no result ever arrives, no further sync starts until resetRefreshState is
	 * called.
	 */
	private boolean mIsUpdate = false;

	public SceneTemplateSelectPopup(Activity activity, int orientation) {
		mContext = activity;
		mOrientation = orientation;
	}

	public void setOnEffectClickListener(SceneSelectListener listener) {
		mSceneSelectListener = listener;
	}

	public void show() {
		if (mParent == null) {
			mParent = (ViewGroup) mContext.findViewById(R.id.bottom_frame);
			mSceneTemplateModel = new SceneTemplateModel(mContext);
			mSceneTemplateModel.registerSceneSyncListener(R.id.bottom_frame, this);
			LocalImageFetcher imageFetcher = new LocalImageFetcher(mContext,
					DisplayConstants.getInstance(mContext).getSceneTemplateIconSize());
			imageFetcher.addImageCache(new ImageCache.ImageCacheParams(mContext, IMAGE_CACHE_DIR));
			mRoot = new ViewPager(mContext);
			mAdapter = new ScenePagerAdapter(mContext, mList, this, mOrientation, imageFetcher,
					mSceneTemplateModel);
			mRoot.setAdapter(mAdapter);
		}
		// Whatever else the bottom frame held is removed, so the pager fills it alone.
		mParent.removeAllViews();
		mParent.addView(mRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setVisibility(View.VISIBLE);
		// Auto focus stays off while the popup is visible. hide() turns it back on.
		FocusManager.closeAutoFocus();
		update();
	}

	public void hide() {
		if (mParent != null) {
			mParent.removeView(mRoot);
			// Set invisible as well as removed, so that isShowing reports false.
			mRoot.setVisibility(View.INVISIBLE);
		}
		// Auto focus is turned back on even when show never ran.
		FocusManager.openAutoFocus();
	}

	public boolean isShowing() {
		return mParent != null && mRoot.getVisibility() == View.VISIBLE;
	}

	/**
	 * Ends the busy state of a sync, so that the next show syncs again.
	 */
	public void resetRefreshState() {
		mIsUpdate = false;
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		mOrientation = orientation;
		if (mAdapter != null) {
			mAdapter.setOrientation(orientation, animation);
		}
	}

	private void update() {
		if (mIsUpdate) {
			return;
		}
		mIsUpdate = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The stored list is posted first, so the pager fills before the sync on this
				// worker thread returns.
				showList(mSceneTemplateModel.getTemplateList());
				mSceneTemplateModel.updateSceneTemplate(1, false);
			}
		}).start();
	}

	/**
	 * Called on the sync's thread: 13 lists the templates again, 11 tells of the failure.
	 */
	@Override
	public void syncFinished(final int code) {
		// Only a changed sync needs a reload. This runs on the sync's thread, so clearing the flag
		// and showing any failure toast are posted to the UI thread.
		if (code == SceneTemplateModel.SYNC_CHANGED) {
			showList(mSceneTemplateModel.getTemplateList());
		}
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetRefreshState();
				if (code == SceneTemplateModel.SYNC_FAILURE) {
					new RotateTextToast(mContext, R.string.refresh_scene_failure, mOrientation).show();
				}
			}
		});
	}

	private void showList(final List<SceneTemplate> list) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cleared and refilled rather than replaced, because the adapter holds this same
				// list object. Doing it on the UI thread keeps the adapter from seeing the list
				// half changed.
				mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final SceneTemplate item = (SceneTemplate) parent.getItemAtPosition(position);
		// A complete template is chosen at once. One with no detail logo is deleted and a sync is
		// started. Any other template is downloaded and then chosen when a network is available;
		// without one, a toast says so.
		if (SceneTemplateUtil.isCompleteSceneTemplate(item)) {
			select(item);
		} else if (item.getDetailLogo() == null) {
			// A template without files can't be fetched: its record goes and the list is synced.
			mSceneTemplateModel.deleteSceneTemplate(item);
			update();
		} else if (!NetWorkHelper.hasInternet(mContext)) {
			new RotateTextToast(mContext, R.string.network_not_with, mOrientation).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Null means the download failed. The list is refreshed either way, so the
					// pager shows the template's new state.
					final SceneTemplate done = mSceneTemplateModel.downloadTempate(item);
					showList(mSceneTemplateModel.getTemplateList());
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (done != null) {
								select(done);
							} else {
								new RotateTextToast(mContext, R.string.download_scene_failure, mOrientation).show();
							}
						}
					});
				}
			}).start();
		}
	}

	private void select(SceneTemplate item) {
		// The chosen key is saved before the listener runs, and then the adapter redraws.
		ComboPreferences.get(mContext).setString("pref_scene_template_select_key", item.getKey());
		if (mSceneSelectListener != null) {
			mSceneSelectListener.onSceneSelectListener(item);
		}
		mAdapter.notifyDataSetChanged();
	}
}
