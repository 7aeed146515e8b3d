/*
 * Decorator for the case where the camera was started to hand a picture back to the caller. After
 * a shot it switches the preview to the capture-intent layout. On save it vibrates, shows a wait
 * toast, and then, 100 ms later, builds the result from the preview bitmap, saves the project and
 * finishes the activity.
 */
package com.zaltaria.opencam.camera.logics;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.activity.fix.camera.CaptureIntentManager;
import com.zaltaria.opencam.interfaces.PgItcPage;

/**
 * 拍图启动方式逻辑模块
 *
 */
public class ModeCaptrueIntent extends ModeAbsDecorator {

    /**
     * 
     * @param type 拍图子方式
     * @param contextInfo
     * @param decoratoredMode
     */
    public ModeCaptrueIntent(CameraInterfaces.ModeInterface.CameraMode type, CameraContextInfo contextInfo, ModeAbstract decoratoredMode) {
        super(type, contextInfo, decoratoredMode);
    }

    @Override
    public void onCameraTakePicture(BaseCamera camera) {
        super.onCameraTakePicture(camera);
        //设置编辑界面为启动类型的PreviewLayout
        mUiManager.setPicturePreviewTypeForCaptureIntent();
    }

    @Override
    public void onSaveBtnClick(PgItcPage layout) {
        // 震动
        vibrate();
        mContextInfo.uiManager.showToast(R.string.tips_WaitIntentReturn);

        // 点击保存按钮 后启动intent 保存
        mContextInfo.hanler.postDelayed(new Runnable() {

            @Override
            public void run() {
                CaptureIntentManager cim = new CaptureIntentManager(mActivity);
                // The result bitmap is the eft field of the selected project's preview info; the
                // project is then saved before the activity finishes.
                cim.setIntentBitmap(mContextInfo.photoProjectSelect.getPreviewInfo().eft);
                cim.makeResult();
                doSave();
                mContextInfo.cameraMain.finish();
            }
        }, 100l);

    }
    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    @Override
    public void onEditBtnClick(PgItcPage layout) {
    }
}
