/*
 * Fills the grid cells for one page of scene templates and loads each cell's cover in the
 * background. getView reuses cell views through ViewHolder and sets badges and the selection
 * background from the item and stored preferences. It then shows a placeholder and starts an
 * ImagesLoaderAsyncTask. The task downloads a missing cover through SceneTemplateModel and records
 * its local path on the list entry. Back on the UI thread, the cover is loaded with
 * LocalImageFetcher only if the cell still shows that item.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.adapter.AdapterBase;
import com.zaltaria.opencam.common.gallery.LocalImageFetcher;
import com.zaltaria.opencam.scenetemplate.SceneTemplateModel;
import com.zaltaria.opencam.scenetemplate.SceneTemplateUtil;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.renbenix.common.log.GLogger;

public class SceneItemAdapter extends AdapterBase {
	private static final String TAG = "SceneTemplateAdapter";
	/** Items whose covers are downloading; the tasks of several cells check and add at once. */
	private Set<SceneTemplate> mSceneTemplateDownloadList = Collections.synchronizedSet(new HashSet<SceneTemplate>());
	private LocalImageFetcher mImageFetcher;
	private static final String YES = "Yes";
	private static final String NO = "No";
	private SceneTemplateModel mSceneTemplateModel;

	/**
	 * This field is static, so every instance shares it, and each constructor call overwrites the
	 * size for all adapters.
	 */
	private static int pictureSize = 150;

	public SceneItemAdapter(Context context, List<SceneTemplate> itemList,
			int pictureSize, LocalImageFetcher imageFetcher, SceneTemplateModel sceneTemplateModel) {
		super(context, itemList);
		SceneItemAdapter.pictureSize = pictureSize;
		this.mImageFetcher = imageFetcher;
		mSceneTemplateModel = sceneTemplateModel;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = getLayoutInflater().inflate(R.layout.scene_template_grid_item,
					null);
			holder = new ViewHolder();
			holder.layMain = (RelativeLayout) v
					.findViewById(R.id.lay_scene_template_item_main);
			holder.ivSceneDownload = (ImageView) v
					.findViewById(R.id.iv_scene_download);
			holder.ivSceneNew = (ImageView) v.findViewById(R.id.iv_scene_new);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The icon view is looked up on every bind rather than kept with the other holder fields,
		// and it is resized to pictureSize each time.
		holder.ivSceneIcon = (ImageView) v
				.findViewById(R.id.iv_scene_template_icon);
		android.view.ViewGroup.LayoutParams layoutParams = holder.ivSceneIcon
				.getLayoutParams();
		layoutParams.height = pictureSize;
		layoutParams.width = pictureSize;
		holder.ivSceneIcon.setLayoutParams(layoutParams);

		SceneTemplate sceneItem = (SceneTemplate) getList().get(position);

		// 新图显示New标志
		if (sceneItem.getIsNew() != null
				&& sceneItem.getIsNew().equals(YES)
				&& sceneItem.getLocationType().intValue() != 3
				&& sceneItem.getLocationType().intValue() != 2) {
			holder.ivSceneNew.setVisibility(View.VISIBLE);
		} else {
			holder.ivSceneNew.setVisibility(View.GONE);
		}

		// 若本地缓存中没有则显示下载标志
		if (sceneItem.getLocationType().intValue() == 4|| sceneItem.getLocationType().intValue() ==5) {
			holder.ivSceneDownload.setVisibility(View.VISIBLE);
		} else {
			holder.ivSceneDownload.setVisibility(View.GONE);
		}

		if (getSceneSelectKey(getContext()).equals(sceneItem.getKey()))
			holder.layMain
					.setBackgroundResource(R.drawable.camera_bg_effect_child_selected);
		else
			holder.layMain
					.setBackgroundResource(R.drawable.camera_bg_effect_child_normal);

		// The placeholder is set before the task starts, so a recycled cell never keeps showing
		// the previous item's cover. The id tag is what onPostExecute compares to drop results for
		// a cell that has since been rebound.
		holder.ivSceneIcon.setImageResource(R.drawable.gl_ic_iv_loding);
		holder.ivSceneDownload.setTag(position);
		holder.ivSceneIcon.setTag(sceneItem.getId());

		// The thread pool lets several cells fetch covers at once instead of queuing them one
		// after another.
		new ImagesLoaderAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, sceneItem, holder.ivSceneIcon);
		return v;
	}

	/**
	 * Returns {item, view} when a cover is ready to show, or null to leave the placeholder in
	 * place.
	 */
	private class ImagesLoaderAsyncTask extends
			AsyncTask<Object, Object[], Object[]> {

		@Override
		protected Object[] doInBackground(Object... params) {
			SceneTemplate item = (SceneTemplate) params[0];
			ImageView iv = (ImageView) params[1];

			if (item.getSceneJpgFile() == null|| mSceneTemplateModel.isJpgFilelost(item)) {
				if (NO.equals(item.getClosed())
						&& mSceneTemplateDownloadList.add(item)) {
					GLogger.i(TAG, "Download:" + item.toString());
					long size = mSceneTemplateModel.downloadCover(item);
					// The item is removed before the result is checked, so a failed download (size
					// -1) is tried again the next time the cell is bound.
					mSceneTemplateDownloadList.remove(item);
					// On success the path is LOCAL_TEMPLATE_PATH, a separator, the key and ".jpg".
					// The path and the size are stored on the list entry equal to item, so later
					// binds skip the download branch.
					if (size != -1L) {
						((SceneTemplate) getList()
								.get(getList().indexOf(item)))
								.setSceneJpgFile(
										SceneTemplateUtil.LOCAL_TEMPLATE_PATH
												+ File.separator + item.getKey()
												+ ".jpg");
						((SceneTemplate) getList()
								.get(getList().indexOf(item)))
								.setSceneJpgFileLength(size);

						return new Object[] { item, iv };
					}
				}
			} else {
				if (iv.getTag() != null) {
					return new Object[] { item, iv };
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object... results) {
			if (results != null) {
				SceneTemplate item = (SceneTemplate) results[0];
				ImageView iv = (ImageView) results[1];
				Long id = (Long) iv.getTag();
				// A recycled cell carries the id of the item it now shows. If that id differs from
				// this item's, the result is dropped.
				if (id != null && id.equals(item.getId())) {
					mImageFetcher.loadImage(item.getSceneJpgFile(), iv);
				}
			}
		}
	}

	static class ViewHolder {
		ImageView ivSceneIcon;
		ImageView ivSceneNew;
		ImageView ivSceneDownload;
		RelativeLayout layMain;
	}

	/**
	 * 从属性中获取保存的scen的处理类型的key
	 * 
	 * @param context 上下文
	 * @return 保存的scen的处理类型
	 */
	private String getSceneSelectKey(Context context) {
		// The key is read from preferences on every getView call, so a changed selection shows on
		// the next bind.
		return ComboPreferences.get(context).getString(
				"pref_scene_template_select_key", "");
	}

}
