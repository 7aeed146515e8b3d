/*
 * Common base for the shooting modes, and also the base that decorator modes extend so they can
 * wrap another mode. It copies the shared references out of CameraContextInfo and tracks an
 * AppState, and each change of that state turns the UI controls on or off. setEffect switches the
 * live render effect and pushes the choice into the UI, ModeLogicModel, the selected photo project
 * and the preferences. The class also holds shared helpers for volume keys, vibration, mirroring
 * front-camera JPEGs and saving a snapshot of the project. Subclasses supply load, unload and the
 * decorator accessors, and clear drops every shared reference.
 */
package com.zaltaria.opencam.camera.logics;

import android.app.Activity;
import android.graphics.Bitmap;

import com.zaltaria.opencam.activity.fix.EffectInfoFactory;
import com.zaltaria.opencam.base.device.DeviceController;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.common.JpegExifMaker;
import com.zaltaria.opencam.interfaces.PgItcCameraSetting;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectParamFactory;
import com.zaltaria.opencam.photo.EffectRenderManager;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.EffectPreference;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import us.renbenix.common.FileUtils;

import mineRio.Android.GPhoto.GPhotoJNI;

/**
 * 拍照各模式的公共父类; 
 * 	主要功能：
 * 		收集各逻辑模块的公共代码
 *  	自身声明为装饰模式;
 * 
 */
public abstract class ModeAbstract implements CameraInterfaces.ModeInterface, CameraProjectManager.OnMakeFinishListener{
    /**
     * @注释 log标记
     */
    @SuppressWarnings("unused")
    private static final String TAG = "ModeAbstract";

    // 属性

    /**
     * @注释 当前拍摄模式标记
     */
    private CameraMode mModeType;

    /**
     * @注释 应用上下文信息
     */
    protected CameraContextInfo mContextInfo = null;

    /**
     * @注释 UI管理类
     */
    protected CameraMainUiManager mUiManager = null;

    /**
     * @注释 Activity对象
     */
    protected Activity mActivity = null;

    /**
     * @注释 新的偏好配置
     */
    protected ComboPreferences mPreferences = null;

    private SoundManager mSoundManager = null;

    /**
     * @注释 当前状态（未在照相计划中修改的状态）
     */
    private AppState mCurrState = AppState.IDLE;

    /**
     * @Description 应用状态标记枚举类
     */
    public enum AppState {

        /**
         * @注释 活动、未拍照
         */
        IDLE,

        /**
         * @注释 正在拍照
         */
        TAKING_PIC,

        /**
         * @注释 显示拍摄的图片
         */
        SHOW_PREVIEW
    }

    /**
     * 
     * @param type 子类分类状态
     * @param contextInfo 应用上下文信息
     */
    public ModeAbstract(CameraMode type, CameraContextInfo contextInfo) {
        // contextInfo must already hold uiManager, cameraMain and pref, because they are read once
        // here and kept.
        mModeType = type;
        mContextInfo = contextInfo;
        mUiManager = contextInfo.uiManager;
        mActivity = contextInfo.cameraMain;
        mPreferences = contextInfo.pref;
        // Each construction overwrites mainListener, so the most recently built mode receives the
        // main callbacks; a decorator built around an existing mode replaces that mode's
        // registration.
        mContextInfo.mainListener = this;
    }

    @Override
    public CameraMode getModeType() {
        return mModeType;
    }


    /**
     * 根据特效参数切换当前特效
     * @param effectParam 特效参数
     */
   
    public void setEffect(String effectParam, boolean needReset) {
        // When the param is not found, only the switch view data is emptied; the current effect,
        // project and preferences keep their old values.
        EffectInfoFactory.EffectSearchRuslt result = EffectInfoFactory.search(effectParam, mActivity);
        //如果未找到特效
        if (result == null || result.eftInfo == null) {
            mUiManager.setRenderSwitchViewData(new ArrayList<String>(), new ArrayList<EffectInfo>());
            return;
        }

        // Two effects need an asset image loaded into a renderer image slot first; a failed load
        // is only printed and the switch still goes ahead.
        if (EffectInfo.EffectId.CLASS_COLORFUL == result.eftInfo.id) {
            // 加云朵分类
            try {
                byte[] jpeg_buffer = FileUtils.getAssetsFileData(mActivity, "cloud.jpg");
                // 要打开图片
                RenderManager.instance().setImage(6, jpeg_buffer, 1.0f, 0.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (EffectInfo.EffectId.BACK_TO_1839 == result.eftInfo.id) {
            try {
                Bitmap bitmap = FileUtils.getBitmapFromAssetsFileDate(mActivity, "test_old.png");
                RenderManager.instance().setImage(8, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // From here the chosen effect goes to the UI titles, the shared ModeLogicModel, the
        // project being shot and the preferences; the saved preference is the effect id, not its
        // param.
        mUiManager.setEffectName(result.eftInfo.name);
        mUiManager.setPicturePreviewTitile(result.eftInfo.name);

        ModeLogicModel.instance().setCurEffect(result.eftInfo);

        mContextInfo.photoProjectSelect.setEffectParam(result.eftInfo.param);
        mContextInfo.photoProjectSelect.setEffectInfo(result.eftInfo);
        mContextInfo.currEffectInfo = result.eftInfo;
        mPreferences.setEffectName(result.eftInfo.name);
        mPreferences.saveEffectParam(result.eftInfo.id.toString());

        // Render string for the effect itself; for a class effect it is replaced below by the
        // chosen child's render string.
        String renderEffect = EffectRenderManager.getRenderParam(result.eftInfo.param);

        if (result.eftInfo.isClass()) {
            mEffectList = EffectInfoFactory.obtainEffectClass(mActivity, result.eftInfo.param);
            // 获取分类的记忆
            String clsChildName = EffectPreference.getInstence(mActivity).getString(
                    "pref_key_key_effect_select_" + result.eftInfo.param,
                    result.eftInfo.param);
            // The child to show is the one remembered under a per-class preference key, which
            // falls back to the class's own param. If no child in the list has that param, index 0
            // is used. Example: the stored name matches the third child, so selectIndex becomes 2
            // and that child's param is both set on the project and rendered.
            EffectInfoFactory.EffectSearchRuslt searchChild = EffectInfoFactory.search(clsChildName, mActivity);

            int selectIndex = 0;
            for (int i = 0; i < mEffectList.size(); i++) {
                EffectInfo effect = mEffectList.get(i);
                if (effect.param.equals(searchChild.eftInfo.param)) {
                    selectIndex = i;
                    break;
                }
            }

            EffectInfo subEffectInfo = mEffectList.get(selectIndex);
            ArrayList<String> strList = new ArrayList<String>();
            for (EffectInfo effect : mEffectList) {
                strList.add(effect.name);
            }
            // 更改特效颜色状态
            ModeLogicModel.instance().setCurEffect(result.eftInfo);
            ModeLogicModel.instance().setCurSubEffect(subEffectInfo);
            //设置拍照当前拍摄项目的美化参数
            mContextInfo.photoProjectSelect.setEffectParam(subEffectInfo.param);
            mContextInfo.photoProjectSelect.setSubEffectInfo(subEffectInfo);
            mUiManager.setRenderSwitchViewData(strList, mEffectList);

            //换成子类美化的渲染参数
            String subEffectParam = EffectRenderManager.getRenderParam(subEffectInfo.param);
            renderEffect = subEffectParam;

        } else {
            // 非分类则无子列表数据
            mEffectList = null;
            mContextInfo.photoProjectSelect.setSubEffectInfo(null);
            mUiManager.hideRenderSwitchView();
            mUiManager.hideEffectIndicatorIcon();
            ModeLogicModel.instance().setCurSubEffect(null);
            mUiManager.setRenderSwitchViewData(new ArrayList<String>(), new ArrayList<EffectInfo>());
        }

        // A null render param falls back to the normal image.
        if (renderEffect != null) {
            RenderManager.instance().setEffect(renderEffect);
        } else {
            //普通图像
            RenderManager.instance().setEffect("Effect=Normal");
        }
    }

    public AppState getCurState() {
        return mCurrState;
    }

    /**
     * Every state change also sets the UI: IDLE enables all controls, while TAKING_PIC and
     * SHOW_PREVIEW disable them.
     */
    public void setCurState(AppState curState) {
        mCurrState = curState;
        if (AppState.IDLE == mCurrState) {
            // 待机状态可进行的UI操作
            enableControl();
        } else {
            //非待机状态禁止UI 操作
            disableControl();
        }
    }

    /**
     * Children of the current class effect, filled by setEffect; null when the current effect is
     * not a class.
     */
    protected ArrayList<EffectInfo> mEffectList;

    /**
     * 更新即将拍照的参数
     * @param effectInfo
     * @return
     */
    protected EffectInfo refreshEffectParam(EffectInfo effectInfo) {
        // Mutates and returns the same EffectInfo. The ghost, tilt-shift and big-head params are
        // rebuilt just before shooting, the tilt-shift one from the live view's current position.
        // If building fails, the old param stays.
        if (EffectInfo.EffectId.GOHST.equals(effectInfo.id)) {
            try {
                effectInfo.param = EffectParamFactory.MakeGhostParam(0, mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (EffectInfo.EffectId.TILF_SHIFT.equals(effectInfo.id)) {
            //倾斜移轴
            effectInfo.param = mUiManager.getTiltShiftView().obtainTilfShiftParam();

        } else if (EffectInfo.EffectId.BIG_HEAD.equals(effectInfo.id)) {
            effectInfo.param = EffectParamFactory.makeDatou();

        } else if (EffectInfo.EffectId.BACK_TO_1839.equals(effectInfo.id)) {
            try {
                EffectParamFactory.Make1839Param(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return effectInfo;
    }

    /**
     * @Description 对前置摄像头的照片进行处理使其镜像
     * @param orgData 前置摄像头照片的字节数组数据
     * @return 镜像之后的照片的字节数据
     */
    protected byte[] setCameraMirror(byte[] orgData, int oritation) {
        // Round-trips through two temp files: the input is written out, the native maker writes a
        // mirrored copy with an EXIF orientation block, and that copy is read back. If a file is
        // not found, the unmirrored input is returned.
        byte[] mirroredData = orgData;
        String saveFileName;
        GPhotoJNI prevMaker = new GPhotoJNI();
        try {
            FileTool.write(mirroredData, FileTool.TEMP_DATA_FRONT_PIC);
            String savePath = FileTool.TEMP_DATA_FRONT_PIC;
            saveFileName = FileTool.TEMP_DATA_FRONT_PIC_MIRROR;

            prevMaker.SetDateBitmap(null, 1);
            //默认情况下屏幕的竖直方向是正方向，而人拿手机的摆放方向得90或270才是正方向
            String fixStr;
            if (oritation == 90 || oritation == 270) {
                fixStr = "effect=mirror,0,1";
            } else {
                fixStr = "effect=mirror,1,0";
            }
            JpegExifMaker exfmaker = new JpegExifMaker();
            exfmaker.AddDirect(JpegExifMaker.getExifOrientation(oritation));
            prevMaker.MakeEffectImageEX(savePath, saveFileName, fixStr, exfmaker.mData,
                    exfmaker.mData.length, 0);
            mirroredData = FileTool.getByteFromPath(saveFileName);
        } catch (FileNotFoundException e) {
        }
        return mirroredData;
    }

    public static final int VIBRATE_REPEATE = -1;

    public static final int VIBRATE_TIME = 35;

    /**
     * 按钮震动反馈开启时震动一下
     */
    protected void vibrate() {
        // Pattern {0, 35} starts at once and vibrates for VIBRATE_TIME ms. Nothing happens when
        // the button feedback preference is off.
        if (mPreferences.getBtnVibrationFeedBackState()) {
            long[] pattern = new long[] {
                    0, VIBRATE_TIME
            }; // OFF/ON/OFF/ON...
            DeviceController.vibrate(mActivity, pattern, VIBRATE_REPEATE);
        }
    }

    protected void soundKeyAction(Enum<PgItcCameraSetting.SoudKeyMode> mode, boolean isAdd) {

        // Volume keys act only in IDLE, so presses during a capture or a preview are ignored. SHOT
        // and ZOOM drop the cached SoundManager; NONE fetches it on first use and reuses it for
        // later presses.
        if (mCurrState == AppState.IDLE) {
            if (PgItcCameraSetting.SoudKeyMode.SHOT == mode) {

                soundKeyTakePic();
                mSoundManager = null;

            } else if (PgItcCameraSetting.SoudKeyMode.ZOOM == mode) {

                soundKeyZoom(isAdd);
                mSoundManager = null;

            } else if (PgItcCameraSetting.SoudKeyMode.NONE == mode) {
                if (mSoundManager == null) {
                    mSoundManager = SoundManager.getSoundManager(mActivity);

                }
                mSoundManager.volumeAdjustment(isAdd);
            }

        }

    }

    protected void soundKeyTakePic() {
        onShutterButtonClickListener();
    }

    protected void soundKeyZoom(boolean isAdd) {

        // Key zoom stays on unless the preference turns it off. It steps one index within 0..max,
        // so a zoom-out press at 0 or a zoom-in press at max does nothing. Example: index 3 of 10
        // with isAdd becomes 4, which is shown, sent to the camera and stored in the UI before the
        // parameters are applied.
        if (mPreferences.getBoolean("pref_camera_enable_zoom_key", true)) {
            int zoomIndex = mUiManager.getZoomIndex();
            int zoomMaxIndex = mUiManager.getZoomMax();
            if ((isAdd && zoomIndex >= zoomMaxIndex) || (!isAdd && zoomIndex <= 0)) {
                return;
            } else {
                if (isAdd) {
                    zoomIndex++;
                } else {
                    zoomIndex--;
                }
                mContextInfo.uiManager.showZoomControl();
                mContextInfo.cameraMain.setZoom(zoomIndex);
                mUiManager.setZoomIndex(zoomIndex);
                mContextInfo.cameraMain.setCameraParametersWhenIdle(2);
            }
        }

    }

    protected void doSave() {
        // 点击保存按钮 后进行媒体保存
        PhotoProject copy = mContextInfo.photoProjectSelect.copyProject();
        ModePicSave saver = ModePicSave.getPicSaveService();
        // 从队列中获取结果回调
        saver.setOnProjectINStroagedListener(new ModePicSave.PglsnOnProjectInStoraged() {

            @Override
            public void onProjectInStoraged(Bitmap thumb, PhotoProject inProject) {
                // 更新 保存的图片
                mUiManager.updateThumbnailButton(thumb);
            }
        });

        String photoLocation = mContextInfo.pref.getPictureSavePath();
        // The save path is built from the copy's token time and the preferred location.
        copy.setEffectPhotoSavePath(SandBox
                .getManualPath(copy.getTokenMillis(), photoLocation));
        saver.savePreviewPicToSandBox(mActivity, copy);

        mUiManager.onUserFinishTakePic();
    }

    protected void disableControl() {
        mUiManager.disableAllControl();
    }

    protected void enableControl() {
        mUiManager.enableAllControl();
    }

    @Override
    public void doCameraTakePicture() {
        mContextInfo.cameraMain.doCameraTakePicture();

    }

    @Override
    public void snap() {
        mContextInfo.cameraMain.snap();
    }

    @Override
    public void clear() {
        // Drops the shared references; methods that use them must not be called afterwards.
        mContextInfo = null;
        mUiManager = null;
        mActivity = null;
        mPreferences = null;
    }

    /**
     * @注释 重新设置装饰器
     * @param mode
     */
    public abstract void setDecoratoredMode(ModeAbstract mode);
    
    /**
     * 
     * @描述：加载当前模式
     */
    public abstract void load();

    /**
     * 
     * @描述：卸载当前模式
     */
    public abstract void unload();

    /**
     * 
     * @描述：取消拍摄
     */
    @Override
    public void cancelCapture() {
        // Sends the camera back to idle; subclasses that override this call super first.
        mContextInfo.cameraMain.resetCameraIDLE();
    }

    /**
     * 获取装饰器模式持有的模式
     */
    public abstract ModeAbstract getDecoratoredMode();
}
