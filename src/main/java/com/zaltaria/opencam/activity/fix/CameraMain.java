/*
 * A camera activity that builds the shared CameraContextInfo and ModeManager, then picks the
 * current ModeAbstract logic, which it returns as the camera event handler and gives first chance
 * at key events and thumbnail clicks. Preference values are checked against what the camera
 * reports as supported before they are written to its parameters in one final setParameters call.
 * An OrientationEventListener turns sensor degrees into a UI compensation angle, which is pushed
 * to rotatable views, the UI manager and RenderManager, and saved in GApplication across pause and
 * stop. A 90-second idle timer, restarted on each user interaction, opens the screen saver, and
 * the current effect and sub-effect survive instance-state saving through a Bundle.
 */
package com.zaltaria.opencam.activity.fix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.AppScreenSaver;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.camera.BaseParam;
import com.zaltaria.opencam.activity.fix.camera.CameraBaseActivity;
import com.zaltaria.opencam.activity.fix.camera.CaptureIntentManager;
import com.zaltaria.opencam.activity.fix.camera.FocusManager;
import com.zaltaria.opencam.base.device.DeviceController;
import com.zaltaria.opencam.base.device.DeviceInfo;
import com.zaltaria.opencam.base.utils.ApiHelper;
import com.zaltaria.opencam.camera.interfaces.CameraEventInterface;
import com.zaltaria.opencam.camera.logics.CameraContextInfo;
import com.zaltaria.opencam.camera.logics.CameraMainUiManager;
import com.zaltaria.opencam.camera.logics.CameraProjectManager;
import com.zaltaria.opencam.camera.logics.CameraScreenInfo;
import com.zaltaria.opencam.camera.logics.ModeAbstract;
import com.zaltaria.opencam.camera.logics.ModeLogicModel;
import com.zaltaria.opencam.camera.logics.ModeManager;
import com.zaltaria.opencam.camera.logics.RenderManager;
import com.zaltaria.opencam.common.GAdapter;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.gallery.small.GallerySmallActivity;
import com.zaltaria.opencam.m.UpdateManager;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.photo.EffectRenderManager;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.services.PhotoProcesser;
import com.zaltaria.opencam.setting.activity.OptionsMain;
import com.zaltaria.opencam.setting.pref.CameraSettings;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.Rotatable;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import us.renbenix.common.Debug;
import us.renbenix.common.log.GLogger;

import mineRio.Android.GPhoto.Constants;

public class CameraMain extends CameraBaseActivity implements Constants {

	/**
	 * Current mode logic; swapped by initCameraEvent, onModeChanged and updateCompositionMode,
	 * each of which also stores it in mContextInfo.mainListener.
	 */
	private ModeAbstract mMainLogic;

	/**
	 * Thumbnail and preview sizes given to the default PhotoProject in onCreateImmediately.
	 */
	private static final int THUMB_WIDTH = 50;
	private static final int THUMB_HEIGHT = 50;
	private static final int PREVIEW_WIDTH = 400;
	private static final int PREVIEW_HEIGHT = 400;

	/**
	 * Set false in onCreate, onStart and onResume, and true only at the end of onStop.
	 */
	public static boolean killProcess = false;

	/**
	 * Static ISO value; updateCameraParametersPreference reads it from preferences, then the array
	 * isSupported overload replaces it with the matching camera entry.
	 */
	private static String mIso;

	private ModeManager mModeManager;

	private CameraContextInfo mContextInfo;

	private BaseParam mParameters = null;

	private MyOrientationEventListener mOrientationListener;

	private ComboPreferences mPreferences = null;

	/**
	 * This handler is the one shared through mContextInfo, EffectPreviewMaker and
	 * CameraProjectManager.
	 */
	private Handler mHanler = new Handler();

	/**
	 * UI rotation in degrees: the rounded device orientation plus the display rotation, mod 360;
	 * kept in GApplication so it survives pause, stop and recreation.
	 */
	private int mOrientationCompensation = 0;

	/**
	 * Runs 90 seconds after the last recorded action. When the window lacks focus it does nothing
	 * and is not rescheduled; an open effect/scene popup counts as activity and restarts the wait.
	 */
	private Runnable mNoUserActionRuner = new Runnable() {

		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}

			if (hasWindowFocus()) {
				if (mUiManager.isEffectOrSceneSelectPopShowing()) {
					recordeUserAction();
				} else {
					onNoUserActionForLongTime();
				}
			}
		}
	};

	/**
	 * Applies one angle to every non-null Rotatable from the UI manager, then to the UI manager
	 * itself and the RenderManager singleton.
	 */
	private void setOrientationIndicator(int orientation, boolean animation) {
		Rotatable[] indicators = mUiManager.getRotaters();
		for (Rotatable indicator : indicators) {
			if (indicator != null) {
				indicator.setOrientation(orientation, animation);
			}
		}

		if (mUiManager != null) {
			mUiManager.setOrientation(orientation);
		}

		RenderManager.instance().setOrientation(orientation);
	}

	/**
	 * Reads fresh parameters from the device, checks each preference against the camera's
	 * supported lists, and falls back to the camera's current value when unsupported.
	 */
	protected void updateCameraParametersPreference() {
		String flashMode = mPreferences.getString(
				"pref_camera_flashmode_key",
				getString(R.string.pref_camera_flashmode_default));
		mParameters = mCameraDevice.getParameters();

		// A torch left on while the preference asks for another flash mode is switched off with
		// its own setParameters call, before any other value is changed.
		if ("torch".equals(mParameters.getFlashMode())) {
			if (!"off".equals(flashMode) && !"torch".equals(flashMode)) {
				mParameters.setFlashMode("off");
				mCameraDevice.setParameters(mParameters);
			}
		}

		List<String> supportedFlash = mParameters.getSupportedFlashModes();
		if (isSupported(flashMode, supportedFlash)) {
			mParameters.setFlashMode(flashMode);
		} else {
			// When the preferred mode is unsupported, the camera keeps its current flash mode and
			// the local value only reflects it.
			flashMode = mParameters.getFlashMode();
			if (flashMode == null) {
				flashMode = getString(R.string.pref_camera_flashmode_no_flash);
			}
		}

		// Set focus mode.
		mFocusManager.overrideFocusMode(null);
		// This focus mode stays only when the preferred one below is unsupported.
		mParameters.setFocusMode(mFocusManager.getFocusMode());

		GLogger.d("Test", "First " + mPreferences.toString());

		String whiteBalance = mPreferences.getString(
				"pref_camera_whitebalance_key",
				getString(R.string.pref_camera_whitebalance_default));
		GLogger.d("Test", "whiteBalance " + whiteBalance);

		mPreferences.getLocal();
		if (isSupported(whiteBalance, mParameters.getSupportedWhiteBalance())) {
			mParameters.setWhiteBalance(whiteBalance);
		} else {
			whiteBalance = mParameters.getWhiteBalance();
		}

		String focusMode = mPreferences.getString(
				"pref_camera_focusmode_key",
				getString(R.string.pref_camera_focusmode_default));
		if (isSupported(focusMode, mParameters.getSupportedFocusModes())) {
			mParameters.setFocusMode(focusMode);
		} else {
			focusMode = mParameters.getFocusMode();
		}

		// Example: preference "100" matches an entry "100" or "ISO100"; mIso becomes that entry,
		// and setIso receives the key string with it.
		mIso = mPreferences.getString("pref_camera_iso_key",
				getString(R.string.pref_camera_iso_entry_auto));

		if (isSupported(mIso, mParameters.getIsoSupported())) {
			mParameters.setIso("pref_camera_iso_key", mIso);
		}

		int value = CameraSettings.readExposure(mPreferences);
		int max = mParameters.getMaxExposureCompensation();
		int min = mParameters.getMinExposureCompensation();
		// Example: with a range of -2..2, a stored 3 is logged and the camera's exposure is left
		// unchanged.
		if (value >= min && value <= max) {
			mParameters.setExposureCompensation(value);
		} else {
			GLogger.w("CameraBaseActivity", "invalid exposure range: " + value);
		}

		// The stored picture size, when the camera has it. Until one is stored, the first size of
		// the setting's list that the camera has is stored, so that the setting shows it.
		List<String> pictureSizes = mParameters.getSupportedPictureSizes();
		String pictureSize = mPreferences.getString("pref_camera_picturesize_key", "");
		if (pictureSize.length() == 0) {
			for (String size : getResources().getStringArray(
					R.array.pref_camera_picturesize_entryvalues)) {
				if (isSupported(size, pictureSizes)) {
					pictureSize = size;
					mPreferences.setString("pref_camera_picturesize_key", size);
					break;
				}
			}
		}
		// If no listed size is supported, pictureSize stays empty and no picture size is set.
		if (isSupported(pictureSize, pictureSizes)) {
			mParameters.setPictureSize(pictureSize);
		}
		mParameters.setJpegQuality(mPreferences.getPicQuality());

		// The base class update runs before the final commit, so the values gathered here are
		// written with the last setParameters.
		super.updateCameraParametersPreference();

		mCameraDevice.setParameters(mParameters);
	}

	/**
	 * A null list counts as unsupported; matching uses equals through indexOf.
	 */
	private static boolean isSupported(String value, List<String> supported) {
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	// Also stores the matching entry into mIso.
	private static boolean isSupported(String value, String supported[]) {
		// The loop has no break, so when several entries match, mIso ends as the last one.
		boolean r = false;
		if (supported != null) {
			for (int i = 0; i < supported.length; i++) {
				// An entry matches when it is the value, or the value after "ISO" (e.g. "ISO100"
				// for "100").
				if (supported[i].equals(value) || supported[i].equals("ISO" + value)) {
					mIso = supported[i];
					r = true;
				}
			}
			return r;
		} else {
			return r;
		}
	}

	/**
	 * Without an SD card only a toast is shown and the mode logic is not told of the click;
	 * otherwise the gallery opens, the photo cache is closed, and the mode logic is told
	 * afterwards.
	 */
	public void onThumbnailClicked(View v) {
		if (mPreferences.getBtnVibrationFeedBackState()) {
			DeviceController.vibrate(this, new long[] { 0, 35 }, -1);
		}
		if (!DeviceInfo.hasSDCard()) {
			mUiManager.showToast(R.string.tips_no_sdcard_goto_gallery);
		} else {
			{
				Intent intent = new Intent();
				intent.setClass(this, GallerySmallActivity.class);
				startActivity(intent);
				GApplication gapp = (GApplication) getApplication();
				gapp.closePhotoCache();
			}
			mMainLogic.onThumbnailClicked(v);
		}
	}

	/**
	 * Each touch or key restarts the idle timer.
	 */
	public void onUserInteraction() {
		recordeUserAction();
		super.onUserInteraction();
	}

	/**
	 * Removing the pending runnable first keeps at most one idle callback queued, so the 90000 ms
	 * wait always counts from the latest action.
	 */
	private void recordeUserAction() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mNoUserActionRuner);
			mHandler.postDelayed(mNoUserActionRuner, 90000);
		}

	}

	private void onNoUserActionForLongTime() {
		AppScreenSaver.startMe(this);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Starts true so keys are consumed while the camera is switching.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && videoRecord) {
			// 如果录制视频中 返回 则停止录制
			mContextInfo.cameraMain.finish();
		}

		// The back-key check above finishes the activity but does not return, so the key still
		// goes through the branches below.
		if (isSwitchingCamera()) {
			// ignore keys while switching camera
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			// In debug builds the options screen is not opened, but the cache close and popup
			// dismissal still run.
			if (Debug.DEBUG) {

			} else {
				Intent intent = new Intent(this, OptionsMain.class);
				startActivity(intent);
			}
			GApplication gapp = (GApplication) getApplication();
			gapp.closePhotoCache();
			mUiManager.popupWindowDismiss();
			result = super.onKeyDown(keyCode, event);
		} else {
			GLogger.v("Test", "On key down:" + keyCode);
			// The mode logic handles the key first; only when it returns false does the base
			// activity get it.
			if (mMainLogic != null) {
				result = mMainLogic.onKeyDown(keyCode, event);
				if (result) {
					result = true;
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}

		return result;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		// Same dispatch as onKeyDown: mode logic first, base class when it declines or is absent.
		if (mMainLogic != null) {
			result = mMainLogic.onKeyUp(keyCode, event);
			if (result) {
				result = true;
			} else {
				result = super.onKeyUp(keyCode, event);
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onCreateImmediately() {
		final GApplication app = (GApplication) getApplication();
		mPreferences = app.getComboPreferences();
		GLogger.i("TAG", "onCreateImmediately");
		getCameraOperater().setCameraType(mPreferences.getCameraType());

		mContextInfo = new CameraContextInfo();

		mUiManager = new CameraMainUiManager(this);

		mContextInfo.uiManager = mUiManager;

		mContextInfo.pref = mPreferences;
		mContextInfo.cameraMain = this;
		mContextInfo.hanler = mHanler;
		mContextInfo.previewMaker = new EffectPreviewMaker(this, mHanler,
				mContextInfo.executorService);
		mContextInfo.projectManager = CameraProjectManager.instance(this,
				mHanler, mContextInfo.executorService, mContextInfo.previewMaker);

		// Default project: no effect class, the stored effect parameter, no rotation, and the
		// fixed preview and thumbnail sizes above.
		PhotoProject project = new PhotoProject();
		project.setIsEftClass(false);
		project.setEffectParam(mPreferences.getEffectParam());

		project.setPreviewHeight(PREVIEW_HEIGHT);
		project.setPreviewWidth(PREVIEW_WIDTH);
		project.setRotateDegree(0);
		project.setThumbHeight(THUMB_HEIGHT);
		project.setThumbWidth(THUMB_WIDTH);
		mContextInfo.photoProjectSelect = project;

		// Screen size in pixels, taken once at creation.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		CameraScreenInfo screenInfo = new CameraScreenInfo();
		screenInfo.screenWidth = outMetrics.widthPixels;
		screenInfo.screenHeight = outMetrics.heightPixels;
		mContextInfo.screenInfo = screenInfo;

		EffectRenderManager.init();

		mModeManager = ModeManager.newInstance(mContextInfo);
	}

	@Override
	protected CameraEventInterface initCameraEvent() {

		CaptureIntentManager cip = new CaptureIntentManager(this);

		if (cip.isFromCaptureIntent()) {
			mMainLogic = mModeManager.getMode(2, false);
		} else {
			if (!"on".equals(mPreferences.getString(
					"pref_camera_automatic_enter_effects_model_key", "on"))) {
				mMainLogic = mModeManager.getCurModeById();
			} else {
				mMainLogic = mModeManager.getMode(2, false);
			}
		}

		// commit writes synchronously, so the camera-switch flag reads false before this method
		// returns.
		mPreferences.edit().putBoolean("pref_switch_camera_key", false)
				.commit();

		mContextInfo.mainListener = mMainLogic;
		return mMainLogic;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the new intent, which the action lookup below relies
		// on.
		setIntent(intent);
		GLogger.v("CameraBaseActivity", "onNewIntent");
		String action = null;
		if (intent != null) {
			action = getIntent().getAction();
		}

		// Both adjust actions only reapply the stored camera type; render detection reloads the
		// whole camera event.
		if ("adjust_picture".equals(action)) {
			getCameraOperater().setCameraType(mPreferences.getCameraType());
		} else if ("adjust_preview".equals(action)) {
			getCameraOperater().setCameraType(mPreferences.getCameraType());
		} else if ("action_render_detection".equals(action)) {
			fullReloadCameraEvent();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		MobclickAgent.updateOnlineConfig(this);
		killProcess = false;

		Util.initialize(this);
		GApplication app = ((GApplication) getApplication());
		// Read before super.onCreate so the last saved compensation is in place from the start.
		mOrientationCompensation = app.getOrientation();
		super.onCreate(savedInstanceState);
		UpdateManager um = new UpdateManager(this);
		um.checkUpdate();

	}

	protected void onResume() {
		System.out.println("设置恢复");
		killProcess = false;
		
		GLogger.e("Cloud", "start PhotoProcesser in proxyOnCreate");
		// PhotoProcesser is started and bound here and unbound in onPause.
		PhotoProcesser.getInstance().start(this);
		
		GLogger.e("Cloud", "bind PhotoProcesser in proxyOnResume");
		PhotoProcesser.getInstance().bind(this);

		mUiManager.onResumeUI();
		// RenderManager is rebuilt on each resume with the UI's render view, after onResumeUI and
		// before the base resume, and destroyed again in onPause.
		RenderManager.initInstance(this, mUiManager.getRenderView());
		super.onResume();
		// only resume auto focus when no effect/scene or mode pop is showing
		if (!(mUiManager.isEffectOrSceneSelectPopShowing() || mUiManager
				.isModePopShowing())) {
			FocusManager.openAutoFocus();
		}
		GLogger.i("TAG", "onResume");
		// Start the orientation listener.
		if (mOrientationListener == null) {
			mOrientationListener = new MyOrientationEventListener(this);
			mOrientationListener.enable();
		}
		initOrientation();

		// Arms the idle timer for the resumed session.
		recordeUserAction();

		MobclickAgent.onResume(this);

	}

	/**
	 * Restores the saved angle from GApplication and applies it without animation.
	 */
	public void initOrientation() {
		final GApplication app = ((GApplication) getApplication());
		mOrientationCompensation = app.getOrientation();
		setOrientationIndicator(mOrientationCompensation, false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		killProcess = false;
		if (mOrientationListener == null) {
			mOrientationListener = new MyOrientationEventListener(this);
			mOrientationListener.enable();
		}
		initOrientation();
	}

	protected void onPause() {
		
		GLogger.e("Cloud", "unBind PhotoProcesser in proxyOnPause");
		// Unbinds the processor bound in onResume.
		PhotoProcesser.getInstance().unBind(this);
		
		GLogger.v("Render", "CameraMain onPause");
		super.onPause();

		MobclickAgent.onPause(this);

		mUiManager.onPauseUI();
		RenderManager.destroyInstance();
		
		GApplication app = ((GApplication) getApplication());
		app.clearPreviewBuffer();

		GLogger.i("TAG", "onPause");
		// The angle is saved before the listener is dropped so the next initOrientation restores
		// it; onStop repeats this only if the listener still exists.
		if (mOrientationListener != null) {
			
			app.setOrientation(mOrientationCompensation);
			mOrientationListener.disable();
			mOrientationListener = null;
		}
	}

	protected void onStop() {

		GLogger.i("TAG", "onStop");
		if (mOrientationListener != null) {
			final GApplication app = ((GApplication) getApplication());
			app.setOrientation(mOrientationCompensation);
			mOrientationListener.disable();
			mOrientationListener = null;
		}

		super.onStop();
		// Set after the base onStop completes.
		killProcess = true;
	}

	/**
	 * mDisabled makes callbacks arriving after disable() be ignored; enable() clears it only once
	 * the sensor has been enabled.
	 */
	public class MyOrientationEventListener extends OrientationEventListener {
		private boolean mDisabled = true;

		public MyOrientationEventListener(Context context) {
			super(context, SensorManager.SENSOR_DELAY_UI);
		}

		@Override
		public void disable() {
			mDisabled = true;
			super.disable();
		}

		@Override
		public void enable() {
			super.enable();
			mDisabled = false;
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// We keep the last known orientation. So if the user
			// first orient
			// the camera then point the camera to floor or
			// sky, we still have
			// the correct orientation.

			if (orientation == ORIENTATION_UNKNOWN || mDisabled) {
				return;
			}

			// The raw degree value goes to the screen info, while mOrientation holds the rounded
			// value used for the UI.
			mContextInfo.screenInfo.screenDegree = orientation;
			mOrientation = Util.roundOrientation(orientation, mOrientation);
			// Rotate the camera UI correctly

			int orientationCompensati = (mOrientation + com.zaltaria.opencam.activity.fix.camera.Util
					.getDisplayRotation(CameraMain.this)) % 360;
			// Only a changed angle is saved and pushed to the UI; with accelerometer rotation off,
			// the default scene rotation is shown instead.
			if (mOrientationCompensation != orientationCompensati) {
				mOrientationCompensation = orientationCompensati;
				GApplication gapp = (GApplication) getApplication();
				gapp.setOrientation(mOrientationCompensation);

				if (GAdapter.isAccelerometerRotation(CameraMain.this)) {
					setOrientationIndicator(mOrientationCompensation, false);
				} else {
					setOrientationIndicator(
							GAdapter.getDefaultSceneRotation(), false);
				}
			}
		}
	}

	@Override
	protected void updateCameraParametersZoom() {
		// get the latest camera parameters for the following
		mParameters = mCameraDevice.getParameters();

		if (GAdapter.IS_RENDER_ZOOM_INCURRECT
				&& RenderManager.isEnable(this)
				&& mCameraDevice.getParameters().isZoomSupported()) {
			try {
				List<Integer> zoomRatios = mParameters.getZoomRatios();
				RenderManager.instance().setZoomScale(
						zoomRatios.get(getCurZoom()) / 100f);
				RenderManager.instance().setZoom(getCurZoom());
			} catch (Exception e) {
				GLogger.e("CameraBaseActivity", e);
				RenderManager.instance().setZoomScale(1f);
				mCameraOperater.setCameraZoom(0);
				super.updateCameraParametersZoom();
			}
		} else {
			super.updateCameraParametersZoom();
		}
	}

	/**
	 * Ids are stored as strings via concatenation; onRestoreInstanceState parses them back with
	 * EffectId.valueOf.
	 */
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		ModeLogicModel model = ModeLogicModel.instance();

		EffectInfo effectInfo = model.getCurEffect();
		EffectInfo subEffectInfo = model.getCurSubEffectInfo();

		if (effectInfo != null) {
			savedInstanceState.putString("effect_id", effectInfo.id + "");
			savedInstanceState.putString("effect_name", effectInfo.name);
			savedInstanceState.putString("effect_param", effectInfo.param);
		}

		if (subEffectInfo != null) {
			savedInstanceState.putString("sub_effect_id", subEffectInfo.id + "");
			savedInstanceState.putString("sub_effect_name", subEffectInfo.name);
			savedInstanceState.putString("sub_effect_param", subEffectInfo.param);
		}

	}

	/**
	 * Each effect is restored only when its id key was saved, and is pushed to the ModeLogicModel
	 * singleton.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		ModeLogicModel model = ModeLogicModel.instance();

		if (savedInstanceState.containsKey("effect_id")) {

			EffectInfo effectInfo = new EffectInfo();
			effectInfo.id = EffectInfo.EffectId
					.valueOf(savedInstanceState.getString("effect_id"));
			effectInfo.name = savedInstanceState.getString("effect_name");
			effectInfo.param = savedInstanceState.getString("effect_param");

			model.setCurEffect(effectInfo);
		}

		if (savedInstanceState.containsKey("sub_effect_id")) {

			EffectInfo subeffectInfo = new EffectInfo();
			subeffectInfo.id = EffectInfo.EffectId
					.valueOf(savedInstanceState.getString("sub_effect_id"));
			subeffectInfo.name = savedInstanceState
					.getString("sub_effect_name");
			subeffectInfo.param = savedInstanceState
					.getString("sub_effect_param");

			model.setCurSubEffect(subeffectInfo);
		}

	}

	protected void onDestroy() {
		// After the base teardown, every reference held by the shared context is cleared so
		// nothing keeps the activity reachable through it.
		super.onDestroy();
		RenderManager.destroyInstance();
		ModeLogicModel.instance().clean();

		mUiManager.clearListener();
		mUiManager = null;
		mContextInfo.uiManager = null;
		mContextInfo.mainListener = null;
		mContextInfo.pref = null;
		mContextInfo.photoProjectSelect = null;
		mContextInfo.currEffectInfo = null;
		mContextInfo.executorService = null;
		mContextInfo.cameraMain = null;
		mContextInfo.hanler = null;
		mContextInfo.previewMaker = null;
		mContextInfo.screenInfo = null;
		mContextInfo.projectManager = null;
		mContextInfo = null;
		mModeManager.clear();
		mModeManager = null;

		GLogger.i("TAG", "onDestroy");
		if (mOrientationListener != null) {
			mOrientationListener.disable();
			mOrientationListener = null;
		}
	}

	public int getOrientationCompensation() {
		return mOrientationCompensation;
	}

	/**
	 * The current camera event is told of the new preview only after the operator starts it.
	 */
	public void startPreviewCamera() {
		mCameraOperater.startPreview();
		mCameraEvent.onCameraStartPreview(mCameraDevice);
	}

	public void stopPreviewCamera() {
		mCameraOperater.stopPreview();
	}

	public void snap() {
		onShutterButtonClick();
	}

	public void setZoom(int zoom) {
		mCameraOperater.setCameraZoom(zoom);
	}

	public void addCallbackBuffer(byte[] buffer) {

		mCameraOperater.addCallbackBuffer(buffer);
	}

	public void enablePreviewFrame() {
		mCameraOperater.enablePreviewCallback();
	}

	public void disablePreviewFrame() {
		mCameraOperater.disablePreviewCallback();
	}

	/**
	 * The order keeps listeners in step: pick the mode, publish it in the context, refresh UI
	 * listeners, then rebind the camera event.
	 */
	public void onModeChanged(int mode) {
		mMainLogic = mModeManager.getMode(mode, false);
		mContextInfo.mainListener = mMainLogic;
		mUiManager.refreshListener(mMainLogic);
		reInitCameraEvent(mMainLogic);
	}

	public void updateCompositionMode() {
		int curModeId = mModeManager.getCurMode();
		// Rebuilds the current mode through updateMode instead of fetching it by id, then rebinds
		// it like onModeChanged.
		mMainLogic = mModeManager.updateMode(curModeId);
		mContextInfo.mainListener = mMainLogic;
		mUiManager.refreshListener(mMainLogic);
		reInitCameraEvent(mMainLogic);
	}

	/**
	 * This and the focus callbacks below only forward focus state, area and size to the UI
	 * manager.
	 */
	@Override
	public void showStart() {
		mUiManager.showFocusStart();
	}

	@Override
	public void showSuccess(boolean continuousFocus) {
		mUiManager.showFocusSuccess(continuousFocus);
	}

	@Override
	public void showFail(boolean continuousFocus) {
		mUiManager.showFocusFail(continuousFocus);
	}

	@Override
	public void clear() {
		mUiManager.clearFocus();
	}

	@Override
	public void onSetFocusArea(int x, int y, int previewW, int previewH) {
		mUiManager.setFocusArea(x, y, previewW, previewH);
	}

	@Override
	public void onResetFocusArea() {
		mUiManager.resetFocus();
	}

	@Override
	public Point getFocusSize() {
		return mUiManager.getFocusSize();
	}

	@Override
	public void onSetFocusSize(int x, int y) {
		mUiManager.setFocusSize(x, y);
	}

	/**
	 * Starts this activity with an explicit intent and no extras.
	 */
	public static void startMeWithYourIntent(Activity ac) {
		Intent intent = new Intent();
		intent.setClass(ac, CameraMain.class);
		ac.startActivity(intent);
	}

	public void setDisplayOrientation(int degrees) {
		// With rendering enabled only the rendered preview is rotated; the camera device is not
		// touched.
		if (RenderManager.isEnable(CameraMain.this)) {
			GLogger.i("CameraBaseActivity", "setDisplayOrientation render manager : "
					+ degrees);
			RenderManager.instance().setPreviewOrientation(degrees);
		} else {
			GLogger.i("CameraBaseActivity", "setDisplayOrientation device : " + degrees);
			// Before Ice Cream Sandwich the display orientation can't change while preview runs,
			// so the preview is stopped and restarted around the call.
			if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
				mCameraDevice.setDisplayOrientation(degrees);
			} else {
				mCameraDevice.stopPreview();
				mCameraDevice.setDisplayOrientation(degrees);
				mCameraDevice.startPreview();
			}
		}
	}

}
