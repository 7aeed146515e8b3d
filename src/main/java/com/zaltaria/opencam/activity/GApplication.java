/*
 * Process-wide Application that records itself as a static instance in onCreate, starts JPush and
 * creates the video cache directories. Activities then use it as a shared store: they read and
 * write the screen orientation, the preview rectangle, window layout params, the current
 * PreferenceGroup and an optional LocalImageFetcher. ComboPreferences is built lazily on first
 * request and kept in a static field for the life of the process.
 */
package com.zaltaria.opencam.activity;

import android.app.Application;
import android.os.Environment;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.zaltaria.opencam.common.gallery.LocalImageFetcher;
import com.zaltaria.opencam.gallery.small.video.FileUtils;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

public class GApplication extends Application {
	public static final String TAG = GApplication.class.getSimpleName();
	private static final String JPUSH_TAG = "JPush";

	// main cameral cache dir
	private static final String IMAGE_CACHE_DIR = "main";

	// first flag in preferences
	public final static String PREF_KEY_FIRST = "application_first";

	// oplayer cache base path
	public static final String OPLAYER_CACHE_BASE = Environment
			.getExternalStorageDirectory() + "/CoolCamera";
	/**
	 * Both paths are fixed when the class loads, from the external storage directory at that time;
	 * the thumb path keeps a trailing slash so file names can be appended.
	 */
	public static final String OPLAYER_VIDEO_THUMB = OPLAYER_CACHE_BASE
			+ "/thumb/";

	//apllication instance
	private static GApplication app;
	/**
	 * Static, so one ComboPreferences is shared by the whole process; getComboPreferences builds
	 * it with the application as its context.
	 */
	private static ComboPreferences instance;
	private LocalImageFetcher mLocalImageFetcher;

	private PreferenceGroup mPreferenceGroup = null;
	private int orientation = 0;

	private int mPreviewWidth = 0;
	private int mPreviewHeight = 0;
	private int mPreviewLeft = 0;
	private int mPreviewTop = 0;
	private WindowManager.LayoutParams wmParams=new WindowManager.LayoutParams();


	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}



	@Override
	public void onCreate() {
		super.onCreate();

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// Set before init, so getApplication already works for anything init reaches; before
		// onCreate it returns null.
		app = this;
		init();
	}

	private void init() {
		// The base directory is handled first because the thumb directory lies inside it.
		FileUtils.createIfNoExists(OPLAYER_CACHE_BASE);
		FileUtils.createIfNoExists(OPLAYER_VIDEO_THUMB);

	}

	public static GApplication getApplication() {
		return app;
	}

	public PreferenceGroup getPreferenceGroup() {
		return mPreferenceGroup;
	}

	public void setPreferenceGroup(
			PreferenceGroup group) {
		mPreferenceGroup = group;
	}

	public ComboPreferences getComboPreferences() {
		if (instance == null) {
			synchronized (GApplication.class) {
				if (instance == null) {
					// Checked twice under the class lock, so concurrent first callers build only
					// one instance.
					instance = new ComboPreferences(this);
				}
			}
		}
		return instance;
	}

	public void clearPreviewBuffer() {
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Arguments come in the order left, top, width, height; all four stay 0 until the first call.
	 */
	public void setPreviewSize(int left, int top, int width, int height) {
		mPreviewLeft = left;
		mPreviewTop = top;
		mPreviewWidth = width;
		mPreviewHeight = height;
	}

	public int getPreviewLeft() {
		return mPreviewLeft;
	}

	public int getPreviewTop() {
		return mPreviewTop;
	}

	public int getPreviewWidth() {
		return mPreviewWidth;
	}

	public int getPreviewHeight() {
		return mPreviewHeight;
	}

	public void setLocalImageFetcher(LocalImageFetcher lif) {
		mLocalImageFetcher = lif;
	}

	public void closePhotoCache() {
		// Closes the cache and drops the reference, so a second call does nothing until
		// setLocalImageFetcher supplies a new fetcher.
		if (mLocalImageFetcher != null) {
			mLocalImageFetcher.closeCache();
			mLocalImageFetcher = null;
		} // if
	}

}
