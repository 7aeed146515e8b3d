/*
 * Selfie mode that forces the front camera and the skin_class effect on both this mode and the
 * decorated mode. load switches to the front camera when it is supported and not already selected.
 * unload clears the sub effect and switches back to the back camera unless the exit is for picture
 * or preview adjustment. That exception depends on the action recorded by the preview dismiss
 * callback and on the launching intent's "Action" extra.
 */
package com.zaltaria.opencam.camera.logics;

import android.content.Intent;
import android.os.Bundle;

import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.base.device.DeviceInfo;
import com.zaltaria.opencam.interfaces.PgItcPage;

import us.renbenix.common.log.GLogger;

/**
 * 功能：自拍模式
 * 
 */
public class ModeSelfTimer extends ModeAbsDecorator {
	/**
	 * Set by the preview dismiss callback. unload clears it when it equals "adjust_picture".
	 */
	private String	mAction = null;
	public ModeSelfTimer(CameraInterfaces.ModeInterface.CameraMode type, CameraContextInfo info, ModeAbstract decoratoredMode) {
		super(type, info, decoratoredMode);
	}

	@Override
	public void onCameraPicturePreviewDismissListener(String action) {
		mAction = action;
		super.onCameraPicturePreviewDismissListener(action);
		setCurState(ModeAbstract.AppState.IDLE);
	}

	@Override
	public void onEffectEventDown() {
		// The UI manager is switched to mode id 4 before camera main.
		mUiManager.onModeChanged(4);
		mContextInfo.cameraMain.onModeChanged(4);
	}

	@Override
    public void onCameraStartPreview(BaseCamera camera) {
		if(mDecoratoredMode != null){
            mDecoratoredMode.onCameraStartPreview(camera);
        }

		// The hiding steps from load repeat on every preview start, but here the zoom control is
		// not shown.
		if(CameraSceneTemplate.getInstance(mContextInfo).mIsLoaded){
			CameraSceneTemplate.getInstance(mContextInfo).releaseSceneTemplate();
			mUiManager.hideSceneView();
		}
		mUiManager.hideBigHeadView();
		mUiManager.hideTiltShiftView();
		mUiManager.hideSoundIndicatorIcon();

		String compsiton = mPreferences.getString("pref_camera_compositionline_key", "off");
		if ("on".equals(compsiton)) {
			mUiManager.setCompositionHide(false);
			mUiManager.showCompositionView();
		}

		// The effect goes to the decorated mode first, then to this mode.
		mDecoratoredMode.setEffect("effect_class=skin_class", true);
		setEffect("effect_class=skin_class", true);
    }
	
	@Override
	public void load() {
		if (CameraSceneTemplate.getInstance(mContextInfo).mIsLoaded) {
			CameraSceneTemplate.getInstance(mContextInfo).releaseSceneTemplate();
			mUiManager.hideSceneView();
			mUiManager.showZoomControl();
		}
		mUiManager.hideBigHeadView();
		mUiManager.hideTiltShiftView();
		mUiManager.hideSoundIndicatorIcon();

		String compsiton = mPreferences.getString("pref_camera_compositionline_key", "off");
		if ("on".equals(compsiton)) {
			mUiManager.setCompositionHide(false);
			mUiManager.showCompositionView();
		}

		mUiManager.showDownEffectIndicatorIcon();
		mDecoratoredMode.setEffect("effect_class=skin_class", true);
		setEffect("effect_class=skin_class", true);
		// The camera switches only when the front camera is supported and the current type is not
		// FRONT. The effect and hide steps are then applied again.
		if(DeviceInfo.isFrontCameraSupported()){
			BaseCamera.CameraType type = mPreferences.getCameraType();
			GLogger.v("Test", "load Cur camera type:" + type + "/"+ModeManager.getLastModeId());
			if(BaseCamera.CameraType.FRONT != type){
				mUiManager.switchCamera();
			}
			
			mDecoratoredMode.setEffect("effect_class=skin_class", true);
			setEffect("effect_class=skin_class", true);
			mUiManager.hideBigHeadView();
			mUiManager.hideTiltShiftView();
			mUiManager.hideSoundIndicatorIcon();
		}
	}

	@Override
	public void unload() {
		GLogger.v("Test", "SelfTimer unload!");
		// The sub effect parameter is cleared when this mode is left.
		mPreferences.setSubEffectParam(null);
		mUiManager.hideEffectIndicatorIcon();
		BaseCamera.CameraType type = mPreferences.getCameraType();
		GLogger.v("Test", "unload Cur camera type:" + type);
		String act = null;
		Intent intent = mContextInfo.cameraMain.getIntent();
		if (null != intent && intent.hasExtra("Action")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				act	= bundle.getString("Action");
			}
		}
		GLogger.i("Test", "Get action:" + act);
		// If mAction is "adjust_picture", it is cleared and no switch happens. Otherwise an intent
		// Action of "adjust_preview" also prevents the switch. In all other cases any non-back
		// camera switches back.
		if (null != mAction && mAction.equals("adjust_picture")) {
			mAction = null;
		} else if (null == act || !act.equals("adjust_preview")) {
			if(BaseCamera.CameraType.BACK != type){
				mUiManager.switchCamera();
			}
		}
	}
	
	@Override
	public void onEditBtnClick(PgItcPage layout) {
	}
}
