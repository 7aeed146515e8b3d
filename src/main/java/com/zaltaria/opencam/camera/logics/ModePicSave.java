/*
 * Saves a captured photo project to the sandbox on a background thread and hands a rounded-corner
 * thumbnail to a listener on the UI thread. savePreviewPicToSandBox checks storage, a click flag
 * and the sandbox path, then queues one job. The job picks the effect parameter, may wrap it in a
 * sharpness parameter, saves through one of two SandBox.saveProject overloads, rounds the
 * thumbnail and posts it. One static single-thread executor runs every save in submission order,
 * and callers share one lazily created instance.
 */
package com.zaltaria.opencam.camera.logics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.zaltaria.opencam.common.DrawableConverter;
import com.zaltaria.opencam.common.PhoneInfo;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectParamFactory;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ModePicSave {
	/**
	 * Jobs run one at a time in the order they were queued, so thumbnails reach the listener in
	 * capture order.
	 */
	private static ExecutorService mPhotoSaveThread = Executors
			.newSingleThreadExecutor();
	private static ModePicSave sModePicSave = null;

	/**
	 * The instance is created on the first call and reused after that.
	 */
	public static ModePicSave getPicSaveService() {
		if (sModePicSave == null) {
			sModePicSave = new ModePicSave();
		}

		return sModePicSave;
	}

	private int mCameraMode;
	private boolean mGridEcCanClick = true;

	/**
	 * 功能：保存预览图片到沙盒
	 */
	public void savePreviewPicToSandBox(Activity activity, PhotoProject project) {
		if(!isSdCardValid()){
			return;
		}
		if (!mGridEcCanClick) {
			return;
		}
		// The path, keyed by the project's token millis, is used only to stop the save when it is
		// null.
		String orgPicPath = SandBox.getSandBoxPath(
				SandBox.ProjectFileType.photo, project.getTokenMillis());
		if(orgPicPath == null)return;
		saveProjectInThread(activity,project);
	}

	/**
	 * True only when an SD card is present and PhoneInfo reports at least 20 free in SizeType.M
	 * units.
	 */
	private boolean isSdCardValid() {
		return !PhoneInfo.noSDCard()
				&& PhoneInfo.getSdCardAvailableSize(PhoneInfo.SizeType.M) >= 20;
	}

	public static interface PglsnOnProjectInStoraged {
		public void onProjectInStoraged(Bitmap thumbBmp, PhotoProject project);
	}

	private PglsnOnProjectInStoraged mListener;

	public void setOnProjectINStroagedListener(
			PglsnOnProjectInStoraged _listener) {
		mListener = _listener;
	}

	private void postLastImage(Activity activity,
			final Bitmap lastPhotoThumb, final PhotoProject project) {
		// A null or recycled thumbnail is dropped without a callback. The listener is read when
		// the runnable runs on the UI thread, so a null listener at that moment loses the
		// thumbnail.
		if (lastPhotoThumb != null && !lastPhotoThumb.isRecycled()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mListener != null)
						mListener.onProjectInStoraged(lastPhotoThumb, project);
				}
			});
		}
	}

	private void saveProjectInThread(final Activity activity, final PhotoProject project) {
		Runnable sandboxRunner = new Runnable() {
			@Override
			public void run() {
				EffectInfo classEffectInfo = project.getEffectInfo();
				EffectInfo subEffectInfo = project.getSubEffectInfo();
				// The sub effect takes precedence over the class effect. When both are null,
				// getCurrentProjectEftParam falls back to the project's stored parameter.
				EffectInfo eftInfo = ((subEffectInfo == null) ? classEffectInfo
						: subEffectInfo);
				String curParam = getCurrentProjectEftParam(eftInfo, project);
				if (ComboPreferences.get(activity.getApplicationContext())
						.getSharpness()) {
					Point picsize = ComboPreferences.get(
							activity.getApplicationContext()).getPicSize();
					// This is the pixel count of the chosen picture size, for example 4000 x 3000
					// gives 12,000,000.
					int size = picsize.x * picsize.y;
					project.setEffectParam(EffectParamFactory.makeSharpnessParam(
							size, curParam));
				} else {
					project.setEffectParam(curParam);
				}

				// Built from curParam before sharpening, so it can differ from the parameter just
				// stored on the project.
				String shortParam = SandBox.obtainParams(project.getCameraModeIndex(), curParam);
				DisplayMetrics dm = PhoneInfo.obtainDisplayMetrics(activity);
				byte[] orgImage = project.getPhotoData();
				EffectPreviewMaker.EffectPreviewInfo eftPreInfo = project
						.getPreviewInfo();

				Bitmap lastPhotoThumb = null;
				// Camera mode index 7, or a missing preview, uses the overload that takes only the
				// project. Any other case passes the preview's effect and original data.
				if (project.getCameraModeIndex() == 7
						|| eftPreInfo == null) {
					lastPhotoThumb = SandBox.saveProject(project,
							activity, dm);
				} else {
					lastPhotoThumb = SandBox.saveProject(project,eftPreInfo.eft,
							eftPreInfo.org, orgImage, shortParam, activity, dm);
				}
				if(lastPhotoThumb!=null){
					try {
						// The radius scales with density, so a density of 2.0 gives 14 px.
						float roundCornerPx = dm.density * 7.0F;
						lastPhotoThumb = DrawableConverter.toRoundCorner(lastPhotoThumb, roundCornerPx);
						postLastImage(activity, lastPhotoThumb, project);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		};
		mPhotoSaveThread.execute(sandboxRunner);
	}

	/**
	 * 功能：获取效果参数
	 * 
	 * @return
	 */
	public String getCurrentProjectEftParam(EffectInfo eftInfo,
			PhotoProject project) {
		// A non-null eftInfo supplies its param even when that param is null. Only a null eftInfo
		// reads the project's parameter.
		String curParam = null;
		if (eftInfo != null) {
			curParam = eftInfo.param;
		} else {
			curParam = project.getEffectParam();
		}

		return curParam;
	}
}
