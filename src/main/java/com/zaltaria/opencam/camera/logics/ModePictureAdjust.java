/*
 * Calibrates the rotation applied to saved photos. load shows the adjust dialog, and onAdjustStart
 * hides controls and runs a three-step countdown that ends in doCameraTakePicture.
 * onCameraTakePicture zeroes the capture rotation, and onCameraPictureTaken restarts preview and
 * passes the JPEG to the adjust view. onAdjustFinish then stores the chosen degree and mirror flag
 * per camera side in preferences and in the inherited redress fields. Every exit path (finish,
 * cancel, pause) returns to the last mode through ModeManager.getLastModeId.
 */
package com.zaltaria.opencam.camera.logics;

import android.content.SharedPreferences;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.activity.fix.camera.BaseParam;
import com.zaltaria.opencam.interfaces.PgItcPage;
import com.zaltaria.opencam.view.CountDownView;

/**
 * 功能：照片校正模式
 *
 *
 */
public class ModePictureAdjust extends ModeAbsDecorator {
    private static final String TAG = ModePictureAdjust.class.getSimpleName();
    /**
     * Set only in onCameraPictureTaken. onAdjustFinish reads its camera type, so finishing must
     * follow a taken picture.
     */
    private BaseCamera mCamera = null;

    public ModePictureAdjust(CameraInterfaces.ModeInterface.CameraMode type, CameraContextInfo info, ModeAbstract decoratoredMode) {
        super(type, info, decoratoredMode);
    }

    @Override
    public void onCameraStartPreview(BaseCamera camera) {
        if(mDecoratoredMode != null){
            mDecoratoredMode.onCameraStartPreview(camera);
        }
    }

    @Override
    public void onCameraPictureTaken(byte[] data, BaseCamera camera) {

        // Preview is restarted before the data goes to the adjust view, so the live image returns
        // behind it.
        mContextInfo.cameraMain.startPreviewCamera();

        BaseCamera.CameraType type = camera.getCameraType();
        if (type == BaseCamera.CameraType.BACK) {
            // The second argument is false for the back camera and true for any other camera type.
            mUiManager.startAdjustDirection(data,false);
        } else {
            mUiManager.startAdjustDirection(data,true);
        }
        mCamera = camera;
    }

    @Override
    public void onCameraTakePicture(BaseCamera camera) {
        //Set rotation to 0
        BaseParam param = camera.getParameters();
        // With no rotation requested, the degree chosen later is measured against the unrotated
        // picture.
        param.setRotation(0);
        camera.setParameters(param);
    }


    @Override
    public void load() {
        // A loaded scene template is released, with its view hidden, before the dialog appears.
        if (CameraSceneTemplate.getInstance(mContextInfo).mIsLoaded) {
            mUiManager.hideSceneView();
            CameraSceneTemplate.getInstance(mContextInfo).releaseSceneTemplate();
            mUiManager.showZoomControl();
        }

        mUiManager.showAdjustDialog();
    }

    @Override
    public void unload() {
    }

    /**
     * 功能：还原上一个模式
     */
    private void restoreLastMode() {
        int lastModeId = ModeManager.getLastModeId();
        mContextInfo.cameraMain.onModeChanged(lastModeId);
    }

    @Override
    public void onAdjustCancel() {
        restoreLastMode();
        mUiManager.showAdjustPreviewTips();
    }

    @Override
    public void onAdjustStart() {
        mUiManager.hideIndicatorBar();
        mUiManager.hideShutterButtonPanel();
        mUiManager.hideEffectIndicator();
        mUiManager.hideZoomControl();
        mUiManager.removeAdjustPreviewTips();

        // After three counts, countFinish restores the bars hidden above and triggers the capture.
        mUiManager.setCountDownLimit(3);
        mUiManager.showCountDownView();
        mUiManager.startAdjustCountDown();
        mUiManager.hideChildEffectView();
        mUiManager.setCountEventListener(new CountDownView.CountEventListener() {

            @Override
            public void countFinish() {
                mUiManager.hideCountDownView();
                mUiManager.showIndicatorBar(false);
                mUiManager.showShutterButtonPanel();
                mUiManager.showEffectIndicator();
                mContextInfo.cameraMain.doCameraTakePicture();

            }

            @Override
            public void countDown(int currCount, int totalCount) {
            }

            @Override
            public void onAnimationFinish(int currCount, int totalCount) {
            }
        });
    }


    @Override
    public void onAdjustFinish(int degree, boolean isMirror) {
        mUiManager.showAdjustPreviewTips();

        BaseCamera.CameraType type = mCamera.getCameraType();
        SharedPreferences.Editor editor = mPreferences.edit();
        // The flag is set for both camera sides. Only the degree and mirror handling below differ.
        redressJpeg = true;

        //save setting
        if (type == BaseCamera.CameraType.BACK) {
            // For the back camera the degree is stored unchanged and no mirror key is written.
            redressJpegDegree = degree;
            editor.putBoolean("pref_key_back_redress", true);
            editor.putInt("pref_key_back_redress_degree", degree);

        } else {
            editor.putBoolean("pref_key_front_redress", true);
            redressMirror = isMirror;
            if (isMirror) {
                // For a mirrored front camera, 0 becomes 180, 180 becomes 0, 90 becomes 270 and
                // 270 becomes 90.
                if(degree == 0 || degree == 180){
                    redressJpegDegree = 180 - degree;
                } else {
                    redressJpegDegree = 360 - degree;
                }
                editor.putInt("pref_key_front_redress_degree",redressJpegDegree);
                editor.putBoolean("pref_key_front_mirror", true);

            } else {
                // For an unmirrored front camera, 0 stays 0 because of the modulo, and 90 becomes
                // 270.
                redressJpegDegree = (360 - degree) % 360;
                editor.putInt("pref_key_front_redress_degree",redressJpegDegree);
                editor.putBoolean("pref_key_front_mirror", false);
            }

        }
        // commit writes synchronously, so the values are stored before the mode switch below.
        editor.commit();
        mUiManager.showToast(R.string.adjust_finish_tips,1000);

        restoreLastMode();
    }

    @Override
    public void proxyOnPause() {
        // On pause the countdown and pending capture are cancelled and the controls restored. The
        // state then goes to IDLE and the previous mode is restored before the base class pause
        // runs.
        mUiManager.hideAdjustDialog();

        mContextInfo.uiManager.countDownReset();
        mContextInfo.uiManager.removeCountEventListener();
        mContextInfo.cameraMain.setNeedTakePic(false);
        mUiManager.hideCountDownView();
        mUiManager.showIndicatorBar(false);
        mUiManager.showShutterButtonPanel();
        mUiManager.showEffectIndicator();


        setCurState(ModeAbstract.AppState.IDLE);
        restoreLastMode();
        super.proxyOnPause();
    }

    @Override
    public void onEditBtnClick(PgItcPage layout) {
    }
}
