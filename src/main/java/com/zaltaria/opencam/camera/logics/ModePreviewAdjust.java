/*
 * Calibrates the preview display orientation. load removes the tips view if present, hides all UI
 * and shows the adjust preview. adjustPreview applies a degree live, and finishAdjustPreview with
 * OK stores a flag and degree under keys chosen by render state and camera side.
 * cancelAdjustPreview reads those same keys back to restore the saved orientation.
 * finishAdjustPreview with OK, cancelAdjustPreview, feedback and cancelCapture each return to the
 * mode recorded by ModeManager.
 */
package com.zaltaria.opencam.camera.logics;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.interfaces.PgItcPage;
import com.umeng.fb.UMFeedbackService;
import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

import us.renbenix.common.log.GLogger;

/**
 *
 * 功能：预览校正模式
 *
 *
 */
public class ModePreviewAdjust extends ModeAbsDecorator{
    private static final String TAG = "ModePreviewAdjust";
    public ModePreviewAdjust(CameraInterfaces.ModeInterface.CameraMode type, CameraContextInfo info, ModeAbstract decoratoredMode) {
        super(type, info,decoratoredMode);
    }

	@Override
	public void load() {
		System.out.println("ModePreviewAdjust load");
        GLogger.i(TAG, "ModePreviewAdjust load.");
		if (CameraSceneTemplate.getInstance(mContextInfo).mIsLoaded) {
			mUiManager.hideSceneView();
			CameraSceneTemplate.getInstance(mContextInfo).releaseSceneTemplate();
            mUiManager.showZoomControl();
        }

        // When the tips view is found it is removed and pref_key_preview_adjust_tips is committed
        // as false.
        RelativeLayout rootView = (RelativeLayout)mActivity.findViewById(R.id.camera_views_holder);
        View view = rootView.findViewById(R.id.preview_adjust_tips);
        if(view != null){
            rootView.removeView(view);
            mPreferences.edit().putBoolean("pref_key_preview_adjust_tips", false).commit();
        }
        mUiManager.hideAll();
        mUiManager.showAdjustPreview();
    }

    @Override
    public void unload() {
        GLogger.i(TAG, "ModePreviewAdjust unload.");
    }

    @Override
    public void startAdjustPreview() {
        mUiManager.hideAll();
        mUiManager.showAdjustPreview();
    }

    @Override
    public void adjustPreview(int degrees){
        GLogger.i(TAG, "adjustPreview degrees:" + degrees);
        mContextInfo.cameraMain.setDisplayOrientation(degrees);
    }

    /**
     * 校正方向后，保存校正方向。下次预览才能使用
     * @param isOkBtn
     * @param degrees
     */
    @Override
    public void finishAdjustPreview(boolean isOkBtn, int degrees) {
        // Key choice: with render enabled, the degree goes to
        // pref_key_render_<side>_preview_adjust_degree, otherwise to
        // pref_key_<side>_preview_adjust_degree. The flag key is the same in both branches. Each
        // put has its own edit and commit.
        if (isOkBtn) {
            BaseCamera.CameraType type = mPreferences.getCameraType();
            if (RenderManager.isEnable(mActivity)) {
                if (BaseCamera.CameraType.BACK == type) {
                    mPreferences.edit().putBoolean("pref_key_back_preview_adjust", true).commit();
                    mPreferences.edit().putInt("pref_key_render_back_preview_adjust_degree", degrees).commit();
                } else {
                    mPreferences.edit().putBoolean("pref_key_front_preview_adjust", true).commit();
                    mPreferences.edit().putInt("pref_key_render_front_preview_adjust_degree", degrees).commit();
                }
            } else {
                if (BaseCamera.CameraType.BACK == type) {
                    mPreferences.edit().putBoolean("pref_key_back_preview_adjust", true).commit();
                    mPreferences.edit().putInt("pref_key_back_preview_adjust_degree", degrees).commit();
                } else {
                    mPreferences.edit().putBoolean("pref_key_front_preview_adjust", true).commit();
                    mPreferences.edit().putInt("pref_key_front_preview_adjust_degree", degrees).commit();
                }
            }
            restoreLastMode();
        } else {
            // Without OK this mode stays active and shows the feedback prompt. showAll runs in
            // both cases.
            mUiManager.showAdjustPreviewFeedback();
        }
        mUiManager.showAll();
    }

    /**
     * 功能：还原上一个模式
     */
    private void restoreLastMode() {
        int lastModeId = ModeManager.getLastModeId();
        mContextInfo.cameraMain.onModeChanged(lastModeId);
    }

    /**
     * 还原为当前镜头已保存的预览旋转角度，未保存时为0度
     */
    @Override
    public void cancelAdjustPreview() {
        // The keys of the camera in use are read, as finishAdjustPreview writes them. Without a
        // saved flag the degree stays 0.
        previewDegree = 0;
        // For a front camera with render off, the key read below becomes
        // pref_key_front_preview_adjust_degree.
        String side = BaseCamera.CameraType.BACK == mPreferences.getCameraType() ? "back" : "front";
    	if(mPreferences.getBoolean("pref_key_" + side + "_preview_adjust", false)) {
    		if (RenderManager.isEnable(mActivity)) {
    			previewDegree = mPreferences.getInt("pref_key_render_" + side + "_preview_adjust_degree", 0);
            } else {
            	previewDegree = mPreferences.getInt("pref_key_" + side + "_preview_adjust_degree", 0);
            }
    	}
    	mContextInfo.cameraMain.setDisplayOrientation(previewDegree);
    	restoreLastMode();
    }

    @Override
    public void adjustPreivewFeedback() {
    	// onResetFB fills the feedback text, when that field exists, with the feedback string, the
    	// device fingerprint and the app version on separate lines. onSubmitFB does nothing.
    	FeedBackListener feedbackListener = new FeedBackListener() {
			@Override
			public void onSubmitFB(Activity act) {
			}
			@Override
			public void onResetFB(Activity act, Map<String, String> contact,
					Map<String, String> remark) {
				EditText editContext = (EditText)act.findViewById(R.id.umeng_fb_content);
				if (editContext != null) {
					String conStr = act.getResources().getString(R.string.adjust_preview_feedback_content);
					String finger = "FINGERPRINT:" + Build.FINGERPRINT;
					String version = "APP VERSION:" + Util.VERSION_NAME;
					editContext.setText(conStr+"\n"+finger+"\n"+version);
				}
				
			}
		};
    	// The listener is set before the feedback screen opens. The previous mode is restored
    	// right after opening, not after the feedback is submitted.
    	UMFeedbackService.setFeedBackListener(feedbackListener);
    	UMFeedbackService.openUmengFeedbackSDK(mContextInfo.cameraMain);
    	restoreLastMode();
    }

    @Override
    public boolean needCancelCapture() {
        return  true;
    }

    @Override
    public void cancelCapture() {
        // UI is restored and every adjust dialog hidden before leaving this mode.
        mUiManager.showAll();
        mUiManager.hideAllAdjustPreviewDialog();
        restoreLastMode();
    }

    @Override
    public void onCameraStartPreview(BaseCamera camera) {
        if(mDecoratoredMode != null){
            mDecoratoredMode.onCameraStartPreview(camera);
        }
    }

    @Override
    public void onEditBtnClick(PgItcPage layout) {
    }


}
