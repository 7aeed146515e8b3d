/*
 * Drives a shot from the shutter to storage. The shutter snaps at once or after the countdown; the
 * camera events then follow in order: onCameraTakePicture fixes the effect param of the shared
 * photo project, onCameraPictureTaken restarts the preview, applies the stored correction and
 * mirror and hands the JPEG to the project manager, and onProjectMakeFinish chooses between the
 * confirm preview, the delayed preview and an immediate save. The AppState moves from IDLE to
 * TAKING_PIC, then to SHOW_PREVIEW or back to IDLE, and the shutter ignores taps outside IDLE. The
 * correction fields are static, so every mode object sees the values of the last shot.
 */
package com.zaltaria.opencam.camera.logics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.CameraFindLastPhotoRuner;
import com.zaltaria.opencam.activity.fix.EffectInfoFactory;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.activity.fix.camera.CaptureIntentManager;
import com.zaltaria.opencam.camera.widget.CameraPicturePreview;
import com.zaltaria.opencam.interfaces.PgItcCameraSetting;
import com.zaltaria.opencam.interfaces.PgItcPage;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.photo.EffectRenderManager;
import com.zaltaria.opencam.photo.EffectThumbMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SoundPicSave;
import com.zaltaria.opencam.scenetemplate.dao.SceneTemplate;
import com.zaltaria.opencam.setting.pref.EffectPreference;
import com.zaltaria.opencam.view.CountDownView;

/**
 * 拍照模式的装饰器基类: the base logic of the camera modes. It takes the pictures (with the timer
 * countdown), turns each shot into the photo project and saves it as the auto-save setting says,
 * and answers the callbacks of the camera screen. A subclass changes a few callbacks and may wrap
 * another mode (mDecoratoredMode), which it calls itself where it needs it.
 */
public abstract class ModeAbsDecorator extends ModeAbstract {

    /** setCameraParametersWhenIdle: push the camera settings of the preferences. */
    private static final int UPDATE_PARAM_PREFERENCE = 4;

    /**
     * Its values as read here: confirmsave waits for the user, 2sdelay shows the shot for a while,
     * and anything else, including the default auto, saves at once.
     */
    private static final String KEY_AUTO_SAVE = "pref_camera_pictureautosavemode_key";

    /**
     * The picture correction of the camera in use, read from the preferences at each shot:
     * whether it is on, its degrees and (front camera) whether the picture is mirrored.
     */
    protected static boolean redressJpeg = false;
    protected static int redressJpegDegree = 0;
    protected static boolean redressMirror = false;

    /** The preview correction in degrees. */
    protected static int previewDegree = 0;

    /**
     * The wrapped mode, or null for a plain mode; only doCameraTakePicture, needCancelCapture,
     * cancelCapture and needResetFocus consult it.
     */
    protected ModeAbstract mDecoratoredMode;

    /** True while the timer counts down to a shot. */
    private boolean mCountingDown = false;

    public ModeAbsDecorator(CameraMode type, CameraContextInfo info, ModeAbstract decoratoredMode) {
        super(type, info);
        mDecoratoredMode = decoratoredMode;
    }

    @Override
    public void setDecoratoredMode(ModeAbstract mode) {
        mDecoratoredMode = mode;
    }

    @Override
    public ModeAbstract getDecoratoredMode() {
        return mDecoratoredMode;
    }

    /**
     * The newest photo's rounded thumbnail, or null when there is none (CameraFindLastPhotoRuner,
     * on the UI thread).
     */
    public void onLastPhotoFound(Bitmap thumbOrNull) {
        // A null UI manager ends here, so a late result from the finder thread does nothing.
        if (mUiManager == null) {
            return;
        }
        if (thumbOrNull != null) {
            mUiManager.onLastPhotoFound(thumbOrNull);
        } else {
            // No photo yet, or none left: the thumbnail is empty.
            ((ImageView) mActivity.findViewById(R.id.thumbnail)).setImageDrawable(null);
        }
    }

    // ------------------------------------------------------------------ camera events

    @Override
    public void proxyOnResume() {
        // A fresh thread on each resume searches for the newest photo and reports back through
        // onLastPhotoFound.
        new Thread(new CameraFindLastPhotoRuner(this, mActivity)).start();
    }

    @Override
    public void proxyOnPause() {
        // Otherwise a running countdown or a wrapped mode's pending capture would still fire after
        // the pause.
        if (needCancelCapture()) {
            cancelCapture();
        }
    }

    @Override
    public void onCameraStartPreview(BaseCamera camera) {
        if (mPreferences.getCompositionLineState()) {
            mUiManager.showCompositionView();
        } else {
            mUiManager.hideCompositionView();
        }
        // Restores the countdown view for the current timer setting each time the preview starts.
        showTimerLimit();
        if (mUiManager.shouldShowAdjustPreviewTops()) {
            mUiManager.showAdjustPreviewTips();
        }
    }

    /**
     * The picture is about to be taken: the shutter flash, the effect param of the shot, and the
     * pending picture preview when the shot is to be confirmed.
     */
    @Override
    public void onCameraTakePicture(BaseCamera camera) {
        setCurState(AppState.TAKING_PIC);
        mUiManager.onPictureTaken();
        PhotoProject project = mContextInfo.photoProjectSelect;
        // A chosen sub effect wins over the project's own effect; with neither, the project's
        // param stays as it was.
        EffectInfo sub = ModeLogicModel.instance().getCurSubEffectInfo();
        if (sub != null) {
            project.setSubEffectInfo(sub);
            project.setEffectParam(refreshEffectParam(sub).param);
        } else if (project.getEffectInfo() != null) {
            project.setEffectParam(refreshEffectParam(project.getEffectInfo()).param);
        }
        // The pending view appears now, before the JPEG arrives, and onProjectMakeFinish fills it
        // later.
        if (needConfirm()) {
            mUiManager.showPicturePreviewPending(getPreviewType());
        }
    }

    /**
     * The preview is started again, the picture correction and the front camera's mirror are
     * applied, and the photo project is made; onProjectMakeFinish goes on.
     */
    @Override
    public void onCameraPictureTaken(byte[] data, BaseCamera camera) {
        // The preview restarts first so the viewfinder runs again while the project is made.
        mContextInfo.cameraMain.startPreviewCamera();
        int degree = mContextInfo.cameraMain.getOrientationCompensation();
        boolean front = BaseCamera.CameraType.FRONT == camera.getCameraType();
        String side = front ? "front" : "back";
        // The keys are built from the camera side, e.g. pref_key_front_redress and
        // pref_key_back_redress_degree.
        redressJpeg = mPreferences.getBoolean("pref_key_" + side + "_redress", false);
        redressJpegDegree = mPreferences.getInt("pref_key_" + side + "_redress_degree", 0);
        redressMirror = front && mPreferences.getBoolean("pref_key_front_mirror", false);
        // Two mirrors cancel out: the mirror setting and the correction's mirror.
        if (front && mPreferences.getFrontCameraMirrorState() != (redressJpeg && redressMirror)) {
            // Example: mirror setting on with no correction mirror gives true != false, so the
            // JPEG is flipped; both on gives true != true and it stays as taken.
            data = setCameraMirror(data, degree);
        }
        PhotoProject project = mContextInfo.photoProjectSelect;
        // The correction degree counts only when the correction is on; otherwise the project is
        // not turned.
        project.setRotateDegree(redressJpeg ? redressJpegDegree : 0);
        // Thumbnails are made only for an effect class, and this flag later decides whether the
        // preview controller shows them.
        project.setNeedMakeThumb(project.getEffectInfo() != null && project.getEffectInfo().isClass());
        mContextInfo.previewMaker.setMakeThumbListener(new EffectThumbMaker.OnMakeThumbListener() {
            @Override
            public void onMakeThumb(EffectThumbMaker.EffectThumbInfo info) {
                mUiManager.setPictureThumb(info);
            }

            @Override
            public void onMakeThumbFinish() {
                mUiManager.finishPictureThumb();
            }
        });
        // makeProject gives the project its token synchronously, so the sound recording below is
        // filed under this shot's token; the previews are made later on the pool.
        mContextInfo.projectManager.makeProject(project, data, degree, this);
        // 12: a sound picture records its sound from the shot, into the new token's sandbox.
        project.setExif(mPreferences.getCameraMode() == 12
                ? recordSound(project.getTokenMillis()) : null);
    }

    /**
     * The shot's previews are made: the picture is saved at once, after the 2 s delay preview, or
     * when the user saves it in the picture preview (always so for a capture intent).
     */
    @Override
    public void onProjectMakeFinish(boolean success, PhotoProject project) {
        // With no UI manager nothing is shown or saved.
        if (mUiManager == null) {
            return;
        }
        // On failure the pending preview is taken away and the shutter is freed; the shot is not
        // saved.
        if (!success) {
            mUiManager.hidePicturePreviewPending();
            setCurState(AppState.IDLE);
            return;
        }
        if (needConfirm()) {
            setCurState(AppState.SHOW_PREVIEW);
            // The scene flag is read at finish time, so a frame loaded now picks the scene variant
            // of the preview.
            if (CameraSceneTemplate.getInstance(mContextInfo).mIsLoaded) {
                mUiManager.setEftPreviewScene(project.getPreviewInfo());
            } else {
                mUiManager.setEftPreview(project.getPreviewInfo());
            }
            mUiManager.hidePhotoPrevProgressLayer();
            mUiManager.showPicturePreview(0);
            // The controller shows the class children only when thumbnails were asked for at shot
            // time.
            mUiManager.showPicturePreviewController(project.needMakeThumb());
        } else if ("2sdelay".equals(mPreferences.getString(KEY_AUTO_SAVE, "auto"))) {
            setCurState(AppState.SHOW_PREVIEW);
            mUiManager.setEftPreview(project.getPreviewInfo());
            mUiManager.setDelayProject(project);
            mUiManager.showPicturePreview(1);
        } else {
            // The shot is saved before the shutter is released to IDLE.
            doSave();
            setCurState(AppState.IDLE);
        }
    }

    /**
     * The decorated mode decides when the camera takes the picture (e.g. once the phone is steady),
     * the plain mode takes it at once.
     */
    @Override
    public void doCameraTakePicture() {
        // Each decorator hands the timing to its wrapped mode, so in a chain the innermost plain
        // mode, whose wrapped mode is null, finally calls the base take.
        if (mDecoratoredMode != null) {
            mDecoratoredMode.doCameraTakePicture();
        } else {
            super.doCameraTakePicture();
        }
    }

    @Override
    public boolean needCancelCapture() {
        // True during this mode's countdown or while any wrapped mode has a capture waiting,
        // checked down the whole chain.
        return mCountingDown || (mDecoratoredMode != null && mDecoratoredMode.needCancelCapture());
    }

    @Override
    public void cancelCapture() {
        // The base cancel runs first, then this mode's countdown and the wrapped mode's capture
        // are stopped, and the state is forced to IDLE last even if nothing was pending.
        super.cancelCapture();
        if (mCountingDown) {
            mCountingDown = false;
            mUiManager.countDownReset();
            mUiManager.removeCountEventListener();
        }
        if (mDecoratoredMode != null && mDecoratoredMode.needCancelCapture()) {
            mDecoratoredMode.cancelCapture();
        }
        setCurState(AppState.IDLE);
    }

    @Override
    public boolean needResetFocus() {
        // A plain mode never asks for a focus reset; only a wrapped mode can.
        return mDecoratoredMode != null && mDecoratoredMode.needResetFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Both volume keys are consumed, so the system volume does not change while this
                // mode handles keys; the stored sound-key setting decides what they do.
                soundKeyAction(PgItcCameraSetting.SoudKeyMode.valueOf(mPreferences.getSoundKeyMode()),
                        keyCode == KeyEvent.KEYCODE_VOLUME_UP);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-ups are consumed too, so neither half of the press reaches the system.
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN;
    }

    // ------------------------------------------------------------------ shutter and preview touches

    /**
     * The shutter: a pending capture is cancelled; otherwise the picture is taken, after the
     * countdown when the timer is set.
     */
    @Override
    public void onShutterButtonClickListener() {
        // A second tap during the countdown lands here and stops it, since the countdown keeps
        // needCancelCapture true.
        if (needCancelCapture()) {
            cancelCapture();
            return;
        }
        // Taps during a shot or while a preview is shown are ignored.
        if (getCurState() != AppState.IDLE) {
            return;
        }
        vibrate();
        mUiManager.popupWindowDismiss();
        int limit = mPreferences.getTimerShotLimit();
        // A limit of 0 or below shoots at once; a positive limit runs the countdown first.
        if (limit <= 0) {
            snap();
            return;
        }
        mCountingDown = true;
        // TAKING_PIC during the countdown keeps touch shots from starting a second shot.
        setCurState(AppState.TAKING_PIC);
        mUiManager.setCountDownLimit(limit);
        mUiManager.showCountDownView();
        mUiManager.setCountEventListener(new CountDownView.CountEventListener() {
            @Override
            public void countFinish() {
                // The flag, listener and state are reset before snap() so the shot starts from
                // IDLE as an untimed one would.
                mCountingDown = false;
                mUiManager.removeCountEventListener();
                setCurState(AppState.IDLE);
                snap();
            }

            @Override
            public void countDown(int currCount, int totalCount) {
            }

            @Override
            public void onAnimationFinish(int currCount, int totalCount) {
            }
        });
        mUiManager.startCountDown();
    }

    /**
     * A tap on the preview closes an open popup, or shoots when touch shot is on. Otherwise
     * (false) the camera screen focuses there.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift acts; down and move return false and go on to the camera screen.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // An open popup takes precedence: the tap only closes it and neither shoots nor focuses.
        if (mUiManager.getActiveSettingPopup() != null || mUiManager.isEffectOrSceneSelectPopShowing()) {
            mUiManager.dismissSettingPopup();
            mUiManager.popupWindowDismiss();
            return true;
        }
        if (getCurState() == AppState.IDLE && mPreferences.getTouchScreenTakePic()) {
            onShutterButtonClickListener();
            return true;
        }
        return false;
    }

    /**
     * The views over the preview (the filter switcher, the tilt-shift band) hand their touches on
     * as the preview's own touches.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return mContextInfo.cameraMain.onTouch(mUiManager.getRenderView(), e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mContextInfo.cameraMain.onTouch(mUiManager.getRenderView(), e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    // ------------------------------------------------------------------ effects, scenes, modes

    @Override
    public void onEffectSelectListener(EffectInfo effectInfo) {
        // A scene frame and an effect are not shown together: the frame is released and the zoom
        // control that the scene hid comes back.
        CameraSceneTemplate scene = CameraSceneTemplate.getInstance(mContextInfo);
        if (scene.mIsLoaded) {
            scene.releaseSceneTemplate();
            mUiManager.showZoomControl();
        }
        setEffect(effectInfo.param, true);
        mUiManager.onEffectSelected(effectInfo);
        mPreferences.setSubEffectParam(effectInfo.param);
        // The big head view is shown only for EffectInfoFactory.PARAM_AVATA and hidden for every
        // other param.
        if (EffectInfoFactory.PARAM_AVATA.equals(effectInfo.param)) {
            mUiManager.showBigHeadView();
        } else {
            mUiManager.hideBigHeadView();
        }
    }

    /**
     * A fling switched to the sub effect at this index of the class's list: it is rendered,
     * taken by the next shot and remembered for its class.
     */
    @Override
    public void onSwitchStateChange(int position, String name) {
        // An index outside the list, or no list yet, is ignored.
        if (mEffectList == null || position < 0 || position >= mEffectList.size()) {
            return;
        }
        EffectInfo sub = mEffectList.get(position);
        ModeLogicModel.instance().setCurSubEffect(sub);
        mContextInfo.photoProjectSelect.setSubEffectInfo(sub);
        mContextInfo.photoProjectSelect.setEffectParam(sub.param);
        EffectInfo cls = ModeLogicModel.instance().getCurEffect();
        if (cls != null) {
            // The key is per class, pref_key_key_effect_select_ followed by the class param, and
            // holds the child's param.
            EffectPreference.getInstence(mActivity).edit()
                    .putString("pref_key_key_effect_select_" + cls.param, sub.param).commit();
        }
        String render = EffectRenderManager.getRenderParam(sub.param);
        // A sub effect with no render param falls back to the Effect=Normal render string rather
        // than passing null.
        RenderManager.instance().setEffect(render != null ? render : "Effect=Normal");
    }

    /** The scene template's frame is shown over the preview. */
    @Override
    public void onSceneSelectListener(SceneTemplate sceneTemplate) {
        Bitmap frame = BitmapFactory.decodeFile(sceneTemplate.getSceneJpgFile());
        // An unreadable file leaves the scene state and views as they were.
        if (frame == null) {
            return;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        // One int per pixel, row by row with stride w; e.g. a 640x480 frame needs 307200 ints.
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        // The flag is set first so getPreviewType and onProjectMakeFinish pick the scene variants
        // for the next shot.
        CameraSceneTemplate.getInstance(mContextInfo).mIsLoaded = true;
        mUiManager.onSecneItemSelected();
        mUiManager.setSecneSize(w, h);
        mUiManager.updataSceneView(pixels);
        mUiManager.showSceneView();
        mUiManager.hideZoomControl();
    }

    public void onEffectEventDown() {
        mUiManager.onEffectEventDown();
    }

    @Override
    public void onModeItemClick(int modeId) {
        mUiManager.onModeChanged(modeId);
        // The UI switches before the camera screen changes the mode.
        mContextInfo.cameraMain.onModeChanged(modeId);
        // The label turns into the new mode's name (setEffectName reads the stored mode).
        mUiManager.setEffectName(mPreferences.getEffectName());
    }

    @Override
    public void onModePickerClick() {
    }

    // ------------------------------------------------------------------ settings

    @Override
    public void onSharedPreferenceChanged(int id) {
        switch (id) {
            case R.id.indicator_timer:
                showTimerLimit();
                break;
            case R.id.indicator_debounce:
                // The anti-shake setting changes which decorators make up the mode.
                mContextInfo.cameraMain.updateCompositionMode();
                break;
            default:
                // Any other indicator pushes all camera settings again once the camera is idle.
                mContextInfo.cameraMain.setCameraParametersWhenIdle(UPDATE_PARAM_PREFERENCE);
                break;
        }
    }

    /** Switches to camera 0 (back) or 1 (front). */
    @Override
    public void onCameraPickerClicked(int cameraId) {
        mContextInfo.cameraMain.onCameraPickerClicked(cameraId);
        mUiManager.reloadPrefIndicatorControlContainer();
    }

    @Override
    public void onIndicatorClick(View view, boolean isShow) {
    }

    @Override
    public void onPopItemClick(View view) {
    }

    @Override
    public void onDismiss() {
    }

    // ------------------------------------------------------------------ picture preview

    @Override
    public void onThumbnailClicked(View v) {
    }

    @Override
    public void onSaveBtnClick(PgItcPage preview) {
        vibrate();
        doSave();
        mUiManager.dissMissPicturePreview();
    }

    @Override
    public void onCancelBtnClick(PgItcPage preview) {
        mUiManager.dissMissPicturePreview();
    }

    @Override
    public void onShareBtnClick(PgItcPage preview) {
    }

    @Override
    public void onEditBtnClick(PgItcPage preview) {
    }

    @Override
    public void onEffectButnClick(PgItcPage preview) {
        mUiManager.showEffectSelectorInPicturePreview();
    }

    /** Another effect for the shot in the picture preview, which is made again. */
    @Override
    public void onEffectClickListener(EffectInfo effectInfo) {
        setEffect(effectInfo.param, true);
        mUiManager.onEffectSelected(effectInfo);
        // Thumbnails are wanted only if the new effect is a class.
        mContextInfo.photoProjectSelect.setNeedMakeThumb(effectInfo.isClass());
        remakePreview();
    }

    /** Another child of the class for the shot in the picture preview. */
    @Override
    public void onEffectClsClickListener(PgItcPage pageitc, int whichCls, EffectInfo cls) {
        PhotoProject project = mContextInfo.photoProjectSelect;
        project.setSubEffectInfo(cls);
        project.setEffectParam(cls.param);
        // A child is no class, so no thumbnails are made for it.
        project.setNeedMakeThumb(false);
        remakePreview();
    }

    @Override
    public void onPreviewShow() {
    }

    @Override
    public void onPreviewDismiss() {
    }

    @Override
    public void onCameraPicturePreviewDismissListener(String type) {
        // The shutter is freed whichever preview closed.
        setCurState(AppState.IDLE);
        if ("adjust_picture".equals(type)) {
            // 9: the picture correction mode
            mContextInfo.cameraMain.onModeChanged(9);
        }
    }

    @Override
    public void delay(PhotoProject project) {
        // The end of the delay saves the shot; cancelDelay below leaves it unsaved.
        doSave();
    }

    @Override
    public void cancelDelay(PhotoProject project) {
    }

    // ------------------------------------------------------------------ adjust dialogs

    @Override
    public void onPreviewAdjustTipClick() {
    }

    @Override
    public void onAdjustStart() {
    }

    @Override
    public void onAdjustFinish(int degree, boolean mirror) {
    }

    @Override
    public void onAdjustCancel() {
    }

    @Override
    public void startAdjustPreview() {
    }

    @Override
    public void adjustPreview(int degrees) {
    }

    @Override
    public void finishAdjustPreview(boolean isOkBtn, int degrees) {
    }

    @Override
    public void cancelAdjustPreview() {
    }

    @Override
    public void adjustPreivewFeedback() {
    }

    // ------------------------------------------------------------------ helpers

    /** The countdown view shows the timer's seconds while a timer is set. */
    private void showTimerLimit() {
        int limit = mPreferences.getTimerShotLimit();
        mUiManager.setCountDownLimit(limit);
        // Any non-zero limit shows the view; 0 hides it.
        if (limit != 0) {
            mUiManager.showCountDownView();
        } else {
            mUiManager.hideCountDownView();
        }
    }

    /**
     * The sound indicator shows while the shot's sound records. Returns the recording's exif JSON,
     * or null when nothing records.
     */
    private String recordSound(long token) {
        // The manager is held in a local so the hide callback uses this manager even if the field
        // changes later.
        final CameraMainUiManager ui = mUiManager;
        String exif = SoundPicSave.recordSound(mActivity, token, new Runnable() {
            @Override
            public void run() {
                ui.hideSoundIndicatorIcon();
            }
        });
        // The indicator shows only when a recording started, which a non-null exif marks.
        if (exif != null) {
            ui.showSoundIndicatorIcon();
        }
        return exif;
    }

    /** The shot waits in the picture preview for the user's save or cancel. */
    private boolean needConfirm() {
        // A capture intent always confirms, whatever the auto-save setting says.
        return new CaptureIntentManager(mActivity).isFromCaptureIntent()
                || "confirmsave".equals(mPreferences.getString(KEY_AUTO_SAVE, "auto"));
    }

    private int getPreviewType() {
        // A loaded scene frame overrides the mode's preview type.
        if (CameraSceneTemplate.getInstance(mContextInfo).mIsLoaded) {
            return CameraPicturePreview.TYPE_SCENE;
        }
        switch (mPreferences.getCameraMode()) {
            case 2:
                return CameraPicturePreview.TYPE_EFFECT;
            case 3:
                return CameraPicturePreview.TYPE_FUN;
            case 4:
                return CameraPicturePreview.TYPE_SELF;
            case 6:
                return CameraPicturePreview.TYPE_TILT;
            default:
                // Every other mode, the normal one included, gets the colour type.
                return CameraPicturePreview.TYPE_COLOR;
        }
    }

    /** Makes the previews of the shot again with the project's new effect. */
    private void remakePreview() {
        final PhotoProject project = mContextInfo.photoProjectSelect;
        final EffectPreviewMaker maker = mContextInfo.previewMaker;
        mUiManager.showPhotoPrevProgressLayer();
        maker.setPhotoProject(project);
        // True marks a remake, unlike the false that makeProject passes for a new shot.
        maker.setIsChangeEft(true);
        maker.setOnPreviewMakeListener(new EffectPreviewMaker.OnEffectPreviewMakedListener() {
            @Override
            public void onEffectPreviewStartMake() {
            }

            @Override
            public void onEffectPreviewMaked(boolean success, EffectPreviewMaker.EffectPreviewInfo info) {
                // On failure the old preview stays, but the progress layer is hidden either way.
                if (success) {
                    project.setEffectPreviewInfo(info);
                    mUiManager.setEftPreview(info);
                }
                mUiManager.hidePhotoPrevProgressLayer();
            }

            @Override
            public void onEffectPreviewMakedInThread() {
            }
        });
        // Runs on the context's executor directly, not through the project manager, so
        // onProjectMakeFinish is not called again.
        mContextInfo.executorService.execute(new Runnable() {
            @Override
            public void run() {
                maker.makePreview();
            }
        });
    }
}
