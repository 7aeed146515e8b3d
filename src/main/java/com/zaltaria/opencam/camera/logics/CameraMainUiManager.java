/*
 * Owns the overlay widgets, popups and dialogs drawn over the camera preview of one Activity, and
 * gives the camera logic a single object to show, hide, rotate and wire them through. The expected
 * order is the constructor, then initUi (which also builds the overlay views through
 * initCameraViews), then initListener, then initializeIndicatorControl; many methods dereference
 * fields set in these steps without a null check. Every user event is delivered to one
 * CameraUiManagerListeners instance, and some callbacks (onDismiss, onIndicatorClick) first adjust
 * overlays here and then forward to it. Visibility decisions read the shared ComboPreferences and
 * the current ModeManager mode id. clearListener detaches listeners, empties the overlay container
 * and nulls the references, which ends the instance's use.
 */
package com.zaltaria.opencam.camera.logics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.activity.fix.camera.AdjustPreviewListener;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.activity.fix.camera.PhotoAdjustDialog;
import com.zaltaria.opencam.activity.fix.camera.PreviewAdjustDialog;
import com.zaltaria.opencam.activity.fix.camera.PreviewAdjustFeedbackDialog;
import com.zaltaria.opencam.activity.fix.camera.PreviewAdjustGuideDialog;
import com.zaltaria.opencam.adapter.EffectRenderGridAdapter;
import com.zaltaria.opencam.base.device.DeviceInfo;
import com.zaltaria.opencam.camera.widget.BigHeadView;
import com.zaltaria.opencam.camera.widget.CameraPicturePreview;
import com.zaltaria.opencam.camera.widget.CompositionView;
import com.zaltaria.opencam.camera.widget.TiltShiftView;
import com.zaltaria.opencam.common.DisplayConstants;
import com.zaltaria.opencam.common.GAdapter;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSDialogUtils;
import com.zaltaria.opencam.interfaces.PgItcPhotoPreview;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.photo.EffectThumbMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.services.PhotoProcesser;
import com.zaltaria.opencam.setting.pref.CameraPreference;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.ListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;
import com.zaltaria.opencam.view.CameraSceneView;
import com.zaltaria.opencam.view.CountDownView;
import com.zaltaria.opencam.view.DebounceView;
import com.zaltaria.opencam.view.DelayPreView;
import com.zaltaria.opencam.view.EffectSelectPopupMain;
import com.zaltaria.opencam.view.FlingSwitchView;
import com.zaltaria.opencam.view.FocusIndicatorRotateLayout;
import com.zaltaria.opencam.view.IndicatorControlBarContainer;
import com.zaltaria.opencam.view.IndicatorControlBarContainerLeft;
import com.zaltaria.opencam.view.Rotatable;
import com.zaltaria.opencam.view.RotateImageView;
import com.zaltaria.opencam.view.RotateLayout;
import com.zaltaria.opencam.view.RotateTextToast;
import com.zaltaria.opencam.view.SceneTemplateSelectPopup;
import com.zaltaria.opencam.view.ShutterButtonPanel;
import com.zaltaria.opencam.view.ZoomControl;
import com.zaltaria.opencam.view.listeners.EffectSelectListener;
import com.zaltaria.opencam.view.listeners.FlingSwitchStateChangeListener;
import com.zaltaria.opencam.view.listeners.SceneSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.renbenix.androidsdk.PGGLSurfaceView;
import us.renbenix.common.log.GLogger;

/**
 * 把要显示的view处理安排在这个类.
 */

public class CameraMainUiManager  implements
        View.OnClickListener,
        PopupWindow.OnDismissListener,
        RotateImageView.IndicatorClickListener {

    private static final String TAG = "CameraMainUiManager";
    /**
     * Looked up in initializeIndicatorControl; getZoomIndex, getZoomMax, setZoomIndex and
     * initializeZoom use it without a null check, so they need that call first.
     */
    private ZoomControl mZoomControl = null;
    private ShutterButtonPanel mShutterButtonPanel; //拍照按钮
    private CountDownView mCountDownView; // 倒计时
    private DebounceView mDebounceView;// 防抖
    private IndicatorControlBarContainer mIndicatorControlContainer = null; // 右侧配置
    private IndicatorControlBarContainerLeft mIndicatorControlContainerLeft = null; // 左侧配置

    private FocusIndicatorRotateLayout mFocusIndicatorView; // 人脸对焦指示器
    private RotateLayout mFocusAreaIndicator; // 手动对焦

    private RotateLayout mOnscreenIndicators;
    private RotateImageView mThumbnailView;
    private CameraSceneView mSceneView; // 取景框区域
    private CompositionView mCompositionView;

    private CameraPicturePreview mPicturePreview;
    private BigHeadView mBigHeadView;// 捏大头显示
    private TiltShiftView mTiltShiftView; // 移轴
    private ImageButton mTiltShiftDirectionBtn; //切换方向按钮


    private RelativeLayout mBottomBarLayout;  //底部区域
    /**
     * Overlays created in initCameraViews are added here in sequence; a RelativeLayout draws later
     * children over earlier ones, so the add order sets their stacking. clearListener empties and
     * nulls this container.
     */
    private RelativeLayout mCameraViewsContainer;  //按照覆盖关系，盛放各个view的容器
    /**
     * Replaced by every showToast call, so getRotaters only ever rotates the most recent toast.
     */
    RotateTextToast mRotateTextToast;

    private OnModeItemClickListener mOnModeItemClickListener;
    /**
     * Set only through setOrientation; it is read when a toast, options dialog, preview title or
     * render adapter is created, so later changes reach those objects only through getRotaters.
     */
    private int mOrientation = 0;
    private boolean mIsHoriention = false;
    private boolean mIsVertical = false;
    /**
     * These three flags are read by onDismiss; needZoomShow and needIndicatorShow are reset to
     * false there once acted on, while needIndicatorControlContainerShow is only read.
     */
    private boolean needZoomShow = false;
    private boolean needIndicatorShow = false;
    private boolean needIndicatorControlContainerShow = false;
    private PreferenceGroup mPreferenceGroup;
    private GApplication mApplication;
    private EffectSelectPopupMain mEffectSelectPopup;// 特效选择
    private SceneTemplateSelectPopup mSceneTemplateSelectPopup; // 摄影模板

    /**
     * Written by enableAllControl and disableAllControl and exposed through isControlEnable; it
     * starts false, so controls count as disabled until enableAllControl runs.
     */
    private boolean isControlEnable = false;
    private PGGLSurfaceView mRenderView;  //滤镜Render图层
    private FlingSwitchView mFlingSwitchView; // 滤镜滑动切换器
    /**
     * Set by initListener or refreshListener; the adjust dialogs created later pick up whichever
     * listener is stored at the moment they are created.
     */
    private CameraMainUiManager.CameraUiManagerListeners mMainListener;
    private AnimationDrawable mGramoFrameAni;//留声机
    private BSAlertDialog mTipsAlertDialog;
    /**
     * Shared by showAlertDialog and showOptionsdialog, so only the latest of those dialogs is kept
     * for rotation by getRotaters.
     */
    private BSAlertDialog alertDialog;
    BSAlertDialog mRateAlertDialog;
    private PhotoAdjustDialog mPhotoAdjustDialog;

    private PreviewAdjustDialog mPreviewAdjustDialog;
    private PreviewAdjustFeedbackDialog mPreviewAdjustFeedbackDialog;
    private PreviewAdjustGuideDialog mPreviewAdjustDialogGuide;
    /**
     * Full-screen shutter flash layer; its visibility is driven only by
     * mAnimListenerOnPictrueTaken during onPictureTaken.
     */
    private View mLayerShut; // 拍照效果
    private RelativeLayout mLayCameraBottomBg; // 底部半透明区域
    private View mCameraBlackLayer;// 黑色遮罩层

    private RelativeLayout mLayChildEffect; // 子特效render

    /**
     * When true, showCompositionView returns at once regardless of the composition-line preference
     * or camera type.
     */
    private boolean isCompositionAlwaysHide = false;
    /**
     * Makes the shutter layer visible when the flash animation starts and invisible when it ends,
     * so the layer is shown only for the animation's duration.
     */
    private Animation.AnimationListener mAnimListenerOnPictrueTaken = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

            if (mLayerShut != null) {
                mLayerShut.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            if (mLayerShut != null) {
                mLayerShut.setVisibility(View.INVISIBLE);
            }
        }
    };
    private ImageView mEffectIndicatorIcon;
    private ImageView mSoundIndicatorIcon;
    /**
     * Loaded in initializeIndicatorControl with fillAfter set, so the thumbnail stays in the
     * animation's end state after each save.
     */
    private Animation mPicSaveAnimation; // 保存图片动画
    private Animation mAnimOnPictureTaken;
    private LinearLayout mLayEffectIndicator;
    private RotateImageView effectImageView, lvjingImageView, setImageView, videorImageView;

    /**
     * Message id for the delayed auto-collapse of the child effect panel; posted by
     * animShowChildEffectView and by grid scrolling, and handled in handler.
     */
    private static final int LAY_CHILD_EFFECT_HIDE_MSG = 100360;
    /**
     * Delay in milliseconds before the child effect panel collapses by itself: 3000 ms after it
     * opens or after the last scroll event.
     */
    private static final long HIDE_DELAY_MILL = 3000;
    /**
     * Rebuilt on every non-empty setRenderSwitchViewData call and null before the first one;
     * haveSubEffectList and the indicator click treat null as having no child effects.
     */
    private EffectRenderGridAdapter renderAdapter;
    private GridView renderEffectGridview;

    private TextView onScreenEffectIndicator;
    /**
     * Shows the average frame rate as plain text when an fps label is bound; mFpsTv is never
     * looked up here, so the call is a no-op while it stays null.
     */
    public void setFps(int avgFps) {
        if (mFpsTv != null) {
            mFpsTv.setText(String.valueOf(avgFps));
        }
    }


    private TextView mFpsTv;// 显示fps
    private Activity mActivity;


    /**
     * Only stores the Activity; no view is looked up until initUi.
     */
    public CameraMainUiManager(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Every lookup uses findViewById on the Activity, so its content view must already be set
     * before this runs.
     */
    public void initUi(CameraMainUiManager.CameraUiManagerListeners mainListener) {
        mLayerShut = mActivity.findViewById(R.id.camera_shut_view);
        mBottomBarLayout = (RelativeLayout) mActivity.findViewById(R.id.bottom_bar);

        mShutterButtonPanel = (ShutterButtonPanel) mActivity.findViewById(R.id.seekBarLayout);
        // Lets the display constants resize the shutter panel for the current screen before the
        // rest of the views are bound.
        DisplayConstants.getInstance(mActivity).updateShutterButtonPanl(mShutterButtonPanel);

        mLayCameraBottomBg = (RelativeLayout) mActivity.findViewById(R.id.lay_camera_bottom_bg);
        mCameraViewsContainer = (RelativeLayout) mActivity.findViewById(R.id.camera_views_holder);
        mEffectIndicatorIcon = (ImageView) mActivity.findViewById(R.id.img_indicator);
        mSoundIndicatorIcon = (ImageView) mActivity.findViewById(R.id.img_sound_indicator);
        // The frame animation is set as the background first and then read back, because the
        // AnimationDrawable instance only exists once the resource has been inflated as the
        // background.
        mSoundIndicatorIcon.setBackgroundResource(R.drawable.anim_mode_gramophone_frame);
        mGramoFrameAni = (AnimationDrawable) mSoundIndicatorIcon.getBackground();
        initCameraViews(mainListener);
    }

    /**
     * Each block runs only while its field is null, so repeated calls neither recreate views nor
     * add duplicates to mCameraViewsContainer.
     */
    public void initCameraViews(CameraUiManagerListeners mainListener) {

        if (mEffectSelectPopup == null) {
            // The effect popup is anchored to the bottom frame, and the same listener object is
            // passed twice because it implements both callback interfaces.
            mEffectSelectPopup = new EffectSelectPopupMain(mActivity, R.id.bottom_frame);
            mEffectSelectPopup.setOnEffectClickListener(mainListener, mainListener);
            mEffectSelectPopup.setOnModeChangeListener(new EffectSelectPopupMain.OnModeChangeListener() {
                @Override
                public void onModeItemChange(int modeId) {
                    // The field is read when the callback fires, so it calls whatever listener was
                    // set afterwards through setOnModeItemClickListener or
                    // initializeIndicatorControl.
                    mOnModeItemClickListener.onModeItemClick(modeId);
                }
            });
        }

        if (mSceneTemplateSelectPopup == null) {
            mSceneTemplateSelectPopup = new SceneTemplateSelectPopup(mActivity, mOrientation);
            mSceneTemplateSelectPopup.setOnEffectClickListener(mainListener);
        }

        if (mSceneView == null) {
            // Scene, composition, countdown, debounce and big-head overlays are all created GONE
            // and added in this sequence, so the ones added later draw over the earlier ones.
            mSceneView = new CameraSceneView(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mSceneView.setLayoutParams(params);
            mSceneView.setVisibility(View.GONE);
            mCameraViewsContainer.addView(mSceneView);
        }

        if (mCompositionView == null) {
            mCompositionView = new CompositionView(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mCompositionView.setLayoutParams(params);
            mCompositionView.setVisibility(View.GONE);
            mCameraViewsContainer.addView(mCompositionView);
        }

        mRenderView = (PGGLSurfaceView) mActivity.findViewById(R.id.camera_prev_render);
        // The countdown is an 88 dp square; a nonzero entry in the rules array enables
        // CENTER_IN_PARENT, which places it in the middle of the container.
        if (mCountDownView == null) {
            mCountDownView = new CountDownView(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Util.dpToPixel(88),
                    Util.dpToPixel(88));
            params.getRules()[RelativeLayout.CENTER_IN_PARENT] = 1;
            mCountDownView.setLayoutParams(params);
            mCountDownView.setVisibility(View.GONE);
            mCameraViewsContainer.addView(mCountDownView);
        }

        if (mDebounceView == null) {
            mDebounceView = new DebounceView(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mDebounceView.setLayoutParams(params);
            mDebounceView.setVisibility(View.GONE);
            mCameraViewsContainer.addView(mDebounceView);
        }

        if (mBigHeadView == null) {
            mBigHeadView = new BigHeadView(mActivity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mBigHeadView.setLayoutParams(params);
            mBigHeadView.setVisibility(View.GONE);
            mCameraViewsContainer.addView(mBigHeadView);
        }

        if (mTiltShiftView == null) {
            // Unlike the other overlays, the tilt-shift view comes from the inflated layout, so it
            // is not added to the container here.
            mTiltShiftView = (TiltShiftView) mActivity.findViewById(R.id.camera_tiltshift_view);
            mTiltShiftView.setOnGestureListener(mainListener);
        }

        if (mTiltShiftDirectionBtn == null) {
            // The direction button starts with the vertical icon and sits 10 dp above the bottom
            // edge, centred horizontally.
            mTiltShiftDirectionBtn = new ImageButton(mActivity);
            mTiltShiftDirectionBtn.setBackgroundResource(R.drawable.ic_cm_mode_tilt_shift_s);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = Util.dpToPixel(10);
            int[] rules = params.getRules();
            rules[RelativeLayout.ALIGN_PARENT_BOTTOM] = 1;
            rules[RelativeLayout.CENTER_HORIZONTAL] = 1;
            mTiltShiftDirectionBtn.setLayoutParams(params);
            mTiltShiftDirectionBtn.setVisibility(View.GONE);
            mTiltShiftDirectionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refreshTilfShiftUI returns the tilt-shift direction now in effect, and the
                    // icon is chosen from it: DIRECTION_VERTICAL gives the vertical icon, any
                    // other value the horizontal one.
                    int direction = mTiltShiftView.refreshTilfShiftUI();
                    refreshTiltShiftDirectionBtnUI(direction);
                }

                private void refreshTiltShiftDirectionBtnUI(int direction) {
                    if (TiltShiftView.DIRECTION_VERTICAL == direction) {
                        mTiltShiftDirectionBtn.setBackgroundResource(R.drawable.ic_cm_mode_tilt_shift_s);
                    } else {
                        mTiltShiftDirectionBtn.setBackgroundResource(R.drawable.ic_cm_mode_tilt_shift_h);
                    }
                }
            });
            mCameraViewsContainer.addView(mTiltShiftDirectionBtn);
        }


        if (mFocusAreaIndicator == null) {
            // The focus area must be found first, because the face focus indicator below is looked
            // up inside it rather than in the Activity.
            mFocusAreaIndicator = (RotateLayout) mActivity.findViewById(R.id.focus_indicator_rotate_layout);
        }

        if (mFocusIndicatorView == null) {
            mFocusIndicatorView = (FocusIndicatorRotateLayout) mFocusAreaIndicator.findViewById(R.id.focus_indicator);
        }

        if (mPicturePreview == null) {
            // The picture preview is not added to the view container; it only gets its dismiss,
            // preview and delay listeners here.
            mPicturePreview = new CameraPicturePreview(mActivity);
            mPicturePreview.setOnCamPicPrevDismissListener(mainListener);
            mPicturePreview.setPgPhotoPreviewListener(mainListener);
            mPicturePreview.setOnDelayListener(mainListener);
        }

        mFlingSwitchView = (FlingSwitchView) mActivity.findViewById(R.id.fling_switch_view);
        renderEffectGridview = (GridView) mActivity.findViewById(R.id.gv_render_child_effect);
        // Stacking from the bottom makes the grid fill upward from its lower edge, which goes
        // together with the reversed list set in setRenderSwitchViewData.
        renderEffectGridview.setStackFromBottom(true);
    }


    /**
     * Rebinds the render surface only when the reference has been cleared; otherwise the existing
     * view is kept.
     */
    public void onResumeUI() {
        if (mRenderView == null) {
            mRenderView = (PGGLSurfaceView) mActivity.findViewById(R.id.camera_prev_render);
        }
    }

    /**
     * Disables big-head mode, disposes the picture preview, drops the scene view's pixel data and
     * collapses the child effect panel, which also cancels its pending auto-hide message.
     */
    public void onPauseUI() {
        hideBigHeadView();
        if (mPicturePreview != null) {
            mPicturePreview.dispose();
        }
        if (mSceneView != null) {
            mSceneView.mImgData = null;
        }
        hideChildEffectView();
    }

    /**
     * Mode callbacks; the effect popup's mode changes are routed to onModeItemClick through
     * mOnModeItemClickListener.
     */
    public interface OnModeItemClickListener {
        void onModePickerClick();

        void onModeItemClick(int modeId);
    }

    public void setOnModeItemClickListener(OnModeItemClickListener listener) {
        mOnModeItemClickListener = listener;
    }


    /**
     * One object implementing all of these is handed to every widget and dialog, so a single class
     * receives every touch, gesture, preview, preference and dialog event from this screen.
     */
    public interface CameraUiManagerListeners extends
            CameraPicturePreview.OnCameraPicturePreviewDismissListener,
            View.OnTouchListener,
            ShutterButtonPanel.OnShuttButtonTouchListener,
            CameraPreference.OnPreferenceChangedListener,
            EffectSelectListener,
            PgItcPhotoPreview.PgPhotoPreviewListener,
            OnModeItemClickListener,
            DelayPreView.OnDelayListener,
            GestureDetector.OnGestureListener,
            FlingSwitchStateChangeListener,
            PopupWindow.OnDismissListener,
            SceneSelectListener,
            RotateImageView.IndicatorClickListener,
            PhotoAdjustDialog.OnAdjustListener,
            AdjustPreviewListener
    {
        /**
         * Called when the preview-adjust tip is tapped, before the confirmation dialog is built.
         */
        void onPreviewAdjustTipClick();
    }

    /**
     * Needs initUi first, since the shutter panel and fling switch view must already be bound.
     */
    public void initListener(CameraUiManagerListeners mainListener) {
        mMainListener = mainListener;
        mShutterButtonPanel.setOnShutterButtonListener(mainListener);
        mFlingSwitchView.setOnStateChangeListener(mainListener);
        mFlingSwitchView.setOnGestureListener(mainListener);
    }

    /**
     * The parameter is not used; this returns the render surface bound in initCameraViews, or null
     * if it was not found.
     */
    public SurfaceView initRenderView(CameraUiManagerListeners mainListener) {
        return mRenderView;
    }

    /**
     * Binds zoom, thumbnail, indicator bars and effect indicator views, and must run before the
     * zoom, indicator and child-effect methods that use them without checks.
     */
    public void initializeIndicatorControl(BaseCamera camera, PreferenceGroup preferenceGroup, int orientation, CameraUiManagerListeners listener) {
        this.mPreferenceGroup = preferenceGroup;
        mZoomControl = (ZoomControl) mActivity.findViewById(R.id.zoom_control);
        mThumbnailView = (RotateImageView) mActivity.findViewById(R.id.thumbnail);
        mThumbnailView.setVisibility(View.VISIBLE);
        this.effectImageView = (RotateImageView) mActivity.findViewById(R.id.effectImageView);
        this.lvjingImageView = (RotateImageView) mActivity.findViewById(R.id.lvjingImageView);
        this.setImageView = (RotateImageView) mActivity.findViewById(R.id.videoImageView);
        this.videorImageView = (RotateImageView) mActivity.findViewById(R.id.videorImageView);
        // Tapping the effect button hides the left menu and then toggles the effect popup through
        // onEffectEventDown.
        effectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.findViewById(R.id.menuLeft).setVisibility(View.GONE);
                onEffectEventDown();
            }
        });
        mIndicatorControlContainer = (IndicatorControlBarContainer) mActivity.findViewById(R.id.indicator_control);
        mIndicatorControlContainerLeft = (IndicatorControlBarContainerLeft) mActivity.findViewById(R.id.indicator_control_left);

        // Both bars receive the same two groups of preference keys; the first array holds flash,
        // camera id, focus mode and touch shot, the second the remaining settings.
        String[] fFirstSettingKeys = {
                "pref_camera_flashmode_key",
                "pref_camera_id_key",
                "pref_camera_focusmode_key",
                "pref_camera_touchshot_key"
        };
        String[] fSecondSettingKeys = {
                "pref_camera_whitebalance_key",
                "pref_camera_timer_key",
                "pref_camera_shotsound_key",
                "pref_camera_debounce_key",
                "pref_camera_exposure_key"
        };
        mIndicatorControlContainer.initialize(mActivity, camera, mPreferenceGroup, fFirstSettingKeys, fSecondSettingKeys);
        mIndicatorControlContainerLeft.initialize(mActivity, camera, mPreferenceGroup, fFirstSettingKeys, fSecondSettingKeys);

        // This manager, not the main listener, is each bar's indicator click listener, so
        // onIndicatorClick can adjust overlays before forwarding the event.
        mIndicatorControlContainerLeft.setListener(listener);
        mIndicatorControlContainerLeft.setIndicatorClickListener(this);


        mIndicatorControlContainer.setListener(listener);
        mIndicatorControlContainer.setIndicatorClickListener(this);

        GApplication.getApplication().getComboPreferences().getBoolean("pref_camera_mode_new_key", true);
        setOnModeItemClickListener(listener);

        mLayChildEffect = (RelativeLayout) mActivity.findViewById(R.id.lay_render_child_effect);

        mOnscreenIndicators = (RotateLayout) mActivity.findViewById(R.id.on_screen_indicators);
        onScreenEffectIndicator = (TextView) mActivity.findViewById(R.id.onscreen_effect_indicator);
        mLayEffectIndicator = (LinearLayout) mActivity.findViewById(R.id.lay_effect_indicator);
        // Clicks on the effect indicator row reach this class's onClick, which toggles the child
        // effect panel.
        mLayEffectIndicator.setOnClickListener(this);

        // fillAfter keeps the thumbnail at the animation's final frame each time a picture is
        // saved.
        mPicSaveAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_take_pic_save_scale);
        mPicSaveAnimation.setFillAfter(true);

        // Runs last because it writes to the on-screen effect label bound just above.
        initEffectName();
    }

    /**
     * A null listener is ignored; otherwise every widget and any already-created adjust dialog or
     * picture preview is switched to the new listener, while dialogs not yet created get it later
     * from mMainListener.
     */
    public void refreshListener(CameraUiManagerListeners mainListener) {
        if (mainListener != null) {
            mMainListener = mainListener;
            mShutterButtonPanel.setOnShutterButtonListener(mainListener);
            mEffectSelectPopup.setOnEffectClickListener(mainListener, mainListener);
            mIndicatorControlContainer.setListener(mainListener);
            mIndicatorControlContainerLeft.setListener(mainListener);


            mTiltShiftView.setOnGestureListener(mainListener);
            if (mPhotoAdjustDialog != null) {
                mPhotoAdjustDialog.setOnAdjustListener(mainListener);
            }
            if (mPreviewAdjustDialogGuide != null) {
                mPreviewAdjustDialogGuide.setListener(mainListener);
            }
            if (mPreviewAdjustDialog != null) {
                mPreviewAdjustDialog.setListener(mainListener);
            }
            if(mPreviewAdjustFeedbackDialog != null) {
                mPreviewAdjustFeedbackDialog.setListener(mainListener);
            }
            if (mPicturePreview != null) {
                mPicturePreview.setOnCamPicPrevDismissListener(mainListener);
                mPicturePreview.setPgPhotoPreviewListener(mainListener);
            }
            mFlingSwitchView.setOnStateChangeListener(mainListener);
            mFlingSwitchView.setOnGestureListener(mainListener);
        }
    }

    /**
     * A null or empty stored name hides the on-screen label; any other name goes through
     * setEffectName, which may replace it with a mode label.
     */
    public void initEffectName() {
        String effectName = ComboPreferences.get(mActivity).getEffectName();
        if (effectName != null && effectName.length() > 0) {
            setEffectName(effectName);
        } else {
            if (onScreenEffectIndicator != null) {
                onScreenEffectIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a 0..1 fraction to the 0..255 alpha range, truncating; for example 0.5f gives 127.
     */
    public void setBottomBarAlpha(float alpha) {
        mLayCameraBottomBg.getBackground().setAlpha((int) (alpha * 255));
    }

    /**
     * When the label exists, the name is first replaced by a mode label where the mode calls for
     * one, and that replaced value is what gets saved; when the label is null, the name is saved
     * unchanged.
     */
    public void setEffectName(String efftctName) {
        if (onScreenEffectIndicator != null) {
            onScreenEffectIndicator.setVisibility(View.VISIBLE);
            efftctName = refreashEffectName(efftctName);
            onScreenEffectIndicator.setText(efftctName);
        }
        GApplication.getApplication().getComboPreferences().setEffectName(efftctName);
    }

    /**
     * Hides both the text and its rotating container; the null check covers only the text view, so
     * the container must have been bound too.
     */
    public void hideEffectIndicator() {
        if (onScreenEffectIndicator != null) {
            onScreenEffectIndicator.setVisibility(View.GONE);
            mOnscreenIndicators.setVisibility(View.GONE);
        }
    }

    public void showEffectIndicator() {
        if (onScreenEffectIndicator != null) {
            onScreenEffectIndicator.setVisibility(View.VISIBLE);
            mOnscreenIndicators.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the collapse-style icon; like the expand variant, it does nothing when rendering is
     * disabled for this Activity.
     */
    public void showDownEffectIndicatorIcon() {
        if (mEffectIndicatorIcon != null && RenderManager.isEnable(mActivity)) {
            mEffectIndicatorIcon.setVisibility(View.VISIBLE);
            mEffectIndicatorIcon.setBackgroundResource(R.drawable.effect_render_collapse);
        }
    }

    public void showUpEffectIndicatorIcon() {
        if (mEffectIndicatorIcon != null && RenderManager.isEnable(mActivity)) {
            mEffectIndicatorIcon.setVisibility(View.VISIBLE);
            mEffectIndicatorIcon.setBackgroundResource(R.drawable.effect_render_expan);
        }
    }

    public void hideEffectIndicatorIcon() {
        if (mEffectIndicatorIcon != null) {
            mEffectIndicatorIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Recreates the frame animation when the reference is null, then starts it and shows the icon.
     */
    public void showSoundIndicatorIcon() {
        if (mSoundIndicatorIcon != null) {
            if (mGramoFrameAni == null) {
                mSoundIndicatorIcon.setBackgroundResource(R.drawable.anim_mode_gramophone_frame);
                mGramoFrameAni = (AnimationDrawable) mSoundIndicatorIcon.getBackground();
            }
            mGramoFrameAni.start();
            mSoundIndicatorIcon.setVisibility(View.VISIBLE);
            GLogger.v("Test", "Sound VISIBLE!");
        }
    }

    /**
     * Stops the frame animation before hiding the icon, so a hidden icon keeps no running
     * animation.
     */
    public void hideSoundIndicatorIcon() {
        if (mSoundIndicatorIcon != null) {
            if (mGramoFrameAni != null) {
                mGramoFrameAni.stop();
            }
            mSoundIndicatorIcon.setVisibility(View.GONE);
            GLogger.v("Test", "Sound GONE!");
        }
    }

    /**
     * Modes 1, 3, 4, 5, 6 and 12 replace the effect name with a fixed label from string resources;
     * any other mode id returns the name unchanged.
     */
    private String refreshEffectNameByMode(String effectName, int modeId) {
        String modifiedName = effectName;
        switch (modeId) {
            case 1:
                modifiedName = mActivity.getResources().getString(R.string.str_normal);
                break;

            case 3:
                modifiedName = mActivity.getResources().getString(R.string.str_fun);
                break;

            case 4:
                modifiedName = mActivity.getResources().getString(R.string.str_self_timer);
                break;

            case 5:
                modifiedName = mActivity.getResources().getString(R.string.str_shift_color);
                break;

            case 6:
                modifiedName = mActivity.getResources().getString(R.string.str_tilf_shif);
                break;

            case 12:
                modifiedName = mActivity.getResources().getString(R.string.str_gramophone_mode);
                break;


        }
        return modifiedName;
    }

    /**
     * For modes 9 and 10 the label is chosen from the mode that was active before, from
     * ModeManager.getLastModeId; every other mode uses the current one. For example, current mode
     * 9 with last mode 4 yields the string str_self_timer.
     */
    private String refreashEffectName(String efftctName) {
        int curMode = ComboPreferences.get(mActivity).getCameraMode();
        String s = efftctName;
        switch (curMode) {
            case 9:
            case 10:
                int lastMode = ModeManager.getLastModeId();
                s = refreshEffectNameByMode(efftctName, lastMode);
                break;

            default:
                s = refreshEffectNameByMode(efftctName, curMode);
                break;
        }
        return s;
    }


    /**
     * Closes every setting popup of both bars; it does not change the bars' own visibility.
     */
    public void hideIndicatorBar() {
        GLogger.v("Test", "showIndicatorBar:" + mIndicatorControlContainer);
        if (mIndicatorControlContainer != null) {

            mIndicatorControlContainer.dismissAll();

        }
        if (mIndicatorControlContainerLeft != null) {

            mIndicatorControlContainerLeft.dismissAll();

        }
    }

    /**
     * Clears each bar's hide flag and shows it, passing 1000L to show; the isAutoVisible argument
     * is not read.
     */
    public void showIndicatorBar(boolean isAutoVisible) {
        GLogger.v("Test", "showIndicatorBar:" + mIndicatorControlContainer);
        if (mIndicatorControlContainer != null) {
            mIndicatorControlContainer.setIsHideIndicatorBar(false);
            mIndicatorControlContainer.show(1000L);
        }
        if (mIndicatorControlContainerLeft != null) {
            mIndicatorControlContainerLeft.setIsHideIndicatorBar(false);
            mIndicatorControlContainerLeft.show(1000L);
        }

    }


    /**
     * Fades both indicator bars and the bottom bar; showAll mirrors this with fade-ins of the same
     * three views.
     */
    public void hideAll() {
        if (mIndicatorControlContainer != null) {
            Util.fadeOut(mIndicatorControlContainer);
        }
        if (mIndicatorControlContainerLeft != null) {
            Util.fadeOut(mIndicatorControlContainerLeft);
        }
        if (mBottomBarLayout != null) {
            Util.fadeOut(mBottomBarLayout);
        }
    }

    public void showAll() {
        if (mIndicatorControlContainer != null) {
            Util.fadeIn(mIndicatorControlContainer);
        }
        if (mIndicatorControlContainerLeft != null) {
            Util.fadeIn(mIndicatorControlContainerLeft);
        }
        if (mBottomBarLayout != null) {
            Util.fadeIn(mBottomBarLayout);
        }
    }



    /**
     * The zoom bar is hidden in modes 9 and 11 or when the zoom preference is off; otherwise it is
     * shown, and the first argument to setAutoVisible is false only while touch-to-shoot is on.
     */
    public void showZoomControl() {
        if (mZoomControl != null) {
            GApplication app = (GApplication) mActivity.getApplication();
            ComboPreferences pref = app.getComboPreferences();
            if (ModeManager.getCurModeId() != 9
                    && ModeManager.getCurModeId() != 11
                    && pref.getBoolean("pref_camera_enable_zoom_key", true)) {
                if (pref.getTouchScreenTakePic()) {
                    mZoomControl.setAutoVisible(false, 3000);
                } else {
                    mZoomControl.setAutoVisible(true, 3000);
                }
            } else {
                mZoomControl.setVisibility(View.GONE);
            }

        }
    }

    public void hideZoomControl() {
        if (mZoomControl != null) {
            mZoomControl.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the shutter panel together with its translucent background so the bottom area
     * disappears as one piece.
     */
    public void hideShutterButtonPanel() {
        if (mShutterButtonPanel != null) {
            mShutterButtonPanel.setVisibility(View.GONE);
        }
        if (mLayCameraBottomBg != null) {
            mLayCameraBottomBg.setVisibility(View.GONE);
        }
    }

    public void showShutterButtonPanel() {
        if (mShutterButtonPanel != null) {
            mShutterButtonPanel.setVisibility(View.VISIBLE);
        }
        if (mLayCameraBottomBg != null) {
            mLayCameraBottomBg.setVisibility(View.VISIBLE);
        }
    }

    public int getZoomIndex() {
        return mZoomControl.getZoomIndex();
    }

    public int getZoomMax() {
        return mZoomControl.getZoomMax();
    }

    /**
     * Stores the step index and then zooms by the index as a fraction of the maximum, for example
     * index 15 with maximum 30 zooms to 0.5.
     */
    public void setZoomIndex(int zoom) {
        mZoomControl.setZoomIndex(zoom);
        mZoomControl.zoom((double) zoom / (double) mZoomControl.getZoomMax());
    }

    /**
     * True until initializeIndicatorControl has bound the right-hand bar.
     */
    public boolean needInitControlContailner() {
        return mIndicatorControlContainer == null;
    }


    public void dismissSettingPopup() {
        if (mIndicatorControlContainer != null) {
            mIndicatorControlContainer.dismissSettingPopup();
        }
        if (mIndicatorControlContainerLeft != null) {
            mIndicatorControlContainerLeft.dismissSettingPopup();
        }
    }

    public void reloadPrefIndicatorControlContainer() {
        if (mIndicatorControlContainer != null) {
            mIndicatorControlContainer.reloadPreferences();
        }
        if (mIndicatorControlContainerLeft != null) {
            mIndicatorControlContainerLeft.reloadPreferences();
        }
    }

    /**
     * Only the right-hand bar is asked whenever it exists, even if its popup is closed; the left
     * bar is consulted only when the right one is null.
     */
    public View getActiveSettingPopup() {
        if (mIndicatorControlContainer != null) {
            return mIndicatorControlContainer.getActiveSettingPopup();
        } else if (mIndicatorControlContainerLeft != null) {
            return mIndicatorControlContainerLeft.getActiveSettingPopup();
        } else {
            return null;
        }
    }


    public void showRenderView() {
        if (mRenderView != null) {
            mRenderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the render view's place in the layout.
     */
    public void hideRenderView() {
        if (mRenderView != null) {
            mRenderView.setVisibility(View.INVISIBLE);
        }

    }

    public PGGLSurfaceView getRenderView() {
        return mRenderView;
    }

    public void showCountDownView() {
        if (mCountDownView != null) {
            GLogger.i(TAG, "show count down view!");
            mCountDownView.show();
        }
    }

    public void hideCountDownView() {
        if (mCountDownView != null) {
            GLogger.i(TAG, "hide count down view!");
            mCountDownView.gone();
        }
    }

    /**
     * False both when the countdown view was never created and when it is not currently VISIBLE.
     */
    public boolean isCountDownViewVisible() {
        return mCountDownView != null && mCountDownView.getVisibility() == View.VISIBLE;
    }

    /**
     * countDown, countDownReset and getCountDownLimit have no null check and need initCameraViews
     * to have created the countdown view.
     */
    public void countDown() {
        mCountDownView.count();
    }

    public void countDownReset() {
        mCountDownView.reset();
    }

    public void setCountDownLimit(int limit) {
        if (mCountDownView != null) {
            mCountDownView.setCountDownLimit(limit);
        }
    }

    public int getCountDownLimit() {
        return mCountDownView.getCountDownLimit();
    }

    public void startCountDown() {
        if (mCountDownView != null) {
            mCountDownView.startCount();
        }
    }

    public void startAdjustCountDown() {
        if (mCountDownView != null) {
            mCountDownView.startAdjustCount();
        }
    }

    public void setCountEventListener(CountDownView.CountEventListener l) {
        if (mCountDownView != null) {
            mCountDownView.setCountEventListener(l);
        }
    }

    public void removeCountEventListener() {
        if (mCountDownView != null) {
            mCountDownView.removeCountEventListener();
        }
    }

    /**
     * Sets the maximum before the index, then installs the listener that receives zoom changes.
     */
    public void initializeZoom(int zoomMax, int zoom, ZoomControl.OnZoomChangedListener zoomChangeListener) {
        mZoomControl.setZoomMax(zoomMax);
        mZoomControl.setZoomIndex(zoom);
        mZoomControl.setOnZoomChangeListener(zoomChangeListener);
    }

    private void initThumbnailButton() {

    }


    /**
     * Returns a copy of the bitmap clipped to a rounded rectangle with the given corner radius;
     * for a 180 by 180 thumbnail a radius of 90 produces a circle. If any step throws, the
     * exception is printed and the result is null or a partially drawn bitmap.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = pixels;

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so only the rounded shape drawn next
            // becomes opaque.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // With SRC_IN, the source bitmap is kept only where the rounded shape already has
            // alpha, so the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Plays the save animation and shows the new photo as a rounded thumbnail with radius 90
     * pixels.
     */
    public void updateThumbnailButton(Bitmap thumbBitmap) {
        if (mThumbnailView != null) {
            mThumbnailView.startAnimation(mPicSaveAnimation);
            mThumbnailView.setImageBitmap(toRoundCorner(thumbBitmap, 90));
        }
    }

    /**
     * 所有需要旋转的ui对象，请加到改方法.
     */
    public Rotatable[] getRotaters() {
        // Calling this also refreshes the scene icon on the shutter panel as a side effect.
        showSceneNewIconSwitch();
        // Entries may be null, for instance dialogs never shown, the toast before any showToast
        // call, or the render adapter before setRenderSwitchViewData.
        Rotatable[] rotates = {
                mTipsAlertDialog,
                mIndicatorControlContainer,
                mIndicatorControlContainerLeft,
                mShutterButtonPanel,
                mEffectSelectPopup,
                mSceneTemplateSelectPopup,
                mOnscreenIndicators,
                mPicturePreview,
                mThumbnailView,
                mCountDownView,
                mDebounceView,
                alertDialog,
                mFlingSwitchView,
                mRotateTextToast,
                renderAdapter,
                mRateAlertDialog,
                effectImageView,
                lvjingImageView,
                setImageView,
                videorImageView,
        };
        return rotates;
    }

    /**
     * The dialog is kept in alertDialog so that getRotaters can rotate it, and is set to the given
     * orientation immediately.
     */
    public void showAlertDialog(int orientation, int titleId, int messageId, int positiveTextID, int negTxtId,
                                DialogInterface.OnClickListener posListner, DialogInterface.OnClickListener negListner) {
        alertDialog = BSDialogUtils.showDialog(mActivity, titleId, messageId, positiveTextID, negTxtId,
                posListner, negListner, 0, false);
        alertDialog.setOrientation(orientation, false);
    }

    /**
     * Shows a one-button tips dialog with no negative listener and keeps it in mTipsAlertDialog
     * for rotation.
     */
    public BSAlertDialog showAlertDialogTips(Context context, int titleID, int messageId, int positiveTextID, int orientation, DialogInterface.OnClickListener posListner, boolean animation) {
        mTipsAlertDialog = BSDialogUtils.showDialog(context, titleID,
                messageId, positiveTextID, -999, posListner, null, orientation, animation);
        return mTipsAlertDialog;

    }

    /**
     * 通用选项对话框
     */
    public void showOptionsdialog(Activity context, ListPreference preference, TextView tvTitle, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelLsn) {
        // Uses the orientation stored through setOrientation rather than one passed in, and
        // attaches the cancel listener to the new dialog.
        alertDialog = BSDialogUtils.showOptionsItems(context, preference, tvTitle, listener);
        alertDialog.setOnCancelListener(cancelLsn);
        alertDialog.setOrientation(mOrientation, false);
    }

    /**
     * Creates a fresh dialog on each call and wires it to the current main listener;
     * startAdjustDirection and hideAdjustDialog act on the latest one.
     */
    public void showAdjustDialog() {
        mPhotoAdjustDialog = new PhotoAdjustDialog(mActivity);
        mPhotoAdjustDialog.setOnAdjustListener(mMainListener);
        mPhotoAdjustDialog.show();
    }

    /**
     * The guide, adjust and feedback dialogs are each newly created with the current main
     * listener, which must be non-null because its toString is logged.
     */
    public void showAdjustPreviewGuide() {
        mPreviewAdjustDialogGuide = new PreviewAdjustGuideDialog(mActivity);
        mPreviewAdjustDialogGuide.setListener(mMainListener);
        GLogger.i(TAG, "mMainListener" + mMainListener.toString());
        mPreviewAdjustDialogGuide.show();
    }

    public void showAdjustPreview() {
        GLogger.i(TAG, "showAdjustPreview");
        mPreviewAdjustDialog = new PreviewAdjustDialog(mActivity);
        mPreviewAdjustDialog.setListener(mMainListener);
        GLogger.i(TAG, "mMainListener" + mMainListener.toString());
        mPreviewAdjustDialog.show();
    }

    public void showAdjustPreviewFeedback() {
        mPreviewAdjustFeedbackDialog = new PreviewAdjustFeedbackDialog(mActivity);
        mPreviewAdjustFeedbackDialog.setListener(mMainListener);
        GLogger.i(TAG, "mMainListener" + mMainListener.toString());
        mPreviewAdjustFeedbackDialog.show();

    }

    /**
     * Dismisses only those adjust-preview dialogs that exist and are showing.
     */
    public void hideAllAdjustPreviewDialog() {
        if (mPreviewAdjustDialogGuide != null && mPreviewAdjustDialogGuide.isShowing()) {
            mPreviewAdjustDialogGuide.dismiss();
        }
        if (mPreviewAdjustDialog != null && mPreviewAdjustDialog.isShowing()) {
            mPreviewAdjustDialog.dismiss();
        }
        if (mPreviewAdjustFeedbackDialog != null && mPreviewAdjustFeedbackDialog.isShowing()) {
            mPreviewAdjustFeedbackDialog.dismiss();
        }
    }

    public void hideAdjustDialog() {
        if (mPhotoAdjustDialog != null) {
            mPhotoAdjustDialog.dismiss();
        }
    }

    /**
     * Forwards image data to the adjust dialog, and does nothing unless showAdjustDialog has
     * created one.
     */
    public void startAdjustDirection(byte[] data, boolean front) {
        if (mPhotoAdjustDialog != null) {
            mPhotoAdjustDialog.startDirectionAdjust(data, front);
        }
    }

    public void showEffectSelectorInPicturePreview() {
        if (mPicturePreview != null) {
            mPicturePreview.showEffectSelector();
        }
    }



    public void setPicturePreviewType(int type) {
        if (mPicturePreview != null) {
            mPicturePreview.setShowType(type);
        }
    }

    /**
     * Reapplies the stored orientation after the title changes so the preview matches the current
     * rotation.
     */
    public void setPicturePreviewTitile(String titile) {
        if (mPicturePreview != null) {
            mPicturePreview.updateTitleText(titile);
            mPicturePreview.setOrientation(mOrientation, false);
        }
    }

    /**
     * Applies the same override to both indicator bars so their settings stay in step.
     */
    public void toggleIndicatorSettings(String key, String value, boolean show) {
        if (mIndicatorControlContainer != null) {
            mIndicatorControlContainer.overrideSettings(key, value, show);
        }
        if (mIndicatorControlContainerLeft != null) {
            mIndicatorControlContainerLeft.overrideSettings(key, value, show);
        }
    }





    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Closes settings and the effect popup first, so at most one bottom popup is open; without an
     * SD card it only shows a toast and leaves the scene popup closed.
     */
    public void onSceneEventDown() {
        dismissSettingPopup();
        mEffectSelectPopup.hide();

        if (!DeviceInfo.hasSDCard()) {
            showToast(R.string.tips_no_sdcard_select_scene);
        } else {
            // Toggles the scene template popup and switches the shutter panel between preview and
            // scene-template layout to match.
            if (mSceneTemplateSelectPopup.isShowing()) {
                mShutterButtonPanel.changeToPreViewMode();
                mSceneTemplateSelectPopup.hide();
            } else {

                mSceneTemplateSelectPopup.show();
                mShutterButtonPanel.changeToSceneTemplateMode();

            }
        }
    }

    /**
     * Toggles the effect popup; on opening, the bottom background color is changed and the shutter
     * panel is switched to effect mode and then to scene-template mode before the popup appears.
     */
    public void onEffectEventDown() {

        dismissSettingPopup();
        if (mEffectSelectPopup.isShowing()) {
            mEffectSelectPopup.hide();
            mShutterButtonPanel.changeToPreViewMode();
        } else {

            mActivity.findViewById(R.id.lay_camera_bottom_bg).setBackgroundResource(R.color.果冻白);

            mShutterButtonPanel.changeToEffectMode();
            mShutterButtonPanel.changeToSceneTemplateMode();
            mEffectSelectPopup.show();
        }

    }

    public boolean isPicturePreviewPending() {
        return mPicturePreview == null ? false : mPicturePreview.isPending();
    }



    // 摄影效果选择界面打开
    public boolean isPicturePreviewShowing() {
        return mPicturePreview == null ? false : mPicturePreview.isShowing();
    }

    public boolean isDelayPreviewShowing() {
        return mPicturePreview == null ? false : mPicturePreview.isDelayShowing();
    }

    // 摄影效果选择界面打开
    public boolean isEffectOrSceneSelectPopShowing() {
        // True when any of the three is open: the picture preview's effect popup, the effect
        // selector or the scene template selector.
        boolean isPreviewShowing = mPicturePreview == null ? false : mPicturePreview.isPicturePreviewEffectPopShowing();
        boolean isEffectSelectShowing = mEffectSelectPopup == null ? false : mEffectSelectPopup.isShowing();
        boolean isSceneTemplateSelectShowing = mEffectSelectPopup == null ? false : mSceneTemplateSelectPopup.isShowing();

        return isEffectSelectShowing || isSceneTemplateSelectShowing || isPreviewShowing;
    }

    public boolean isModePopShowing() {
        return false;
    }

    /**
     * Acts only when one of those popups is open, closing all of them and returning the shutter
     * panel to preview mode.
     */
    public void popupWindowDismiss() {
        if (isEffectOrSceneSelectPopShowing()) {
            mShutterButtonPanel.changeToPreViewMode();
            mEffectSelectPopup.hide();
            mSceneTemplateSelectPopup.hide();
            if (mPicturePreview != null) {
                mPicturePreview.hidePop();
            }
        }
    }



    public void hideDelayView() {

        if (mPicturePreview != null) {
            mPicturePreview.hideDelayView();
        }

    }

    public void goneDelayView() {

        if (mPicturePreview != null) {
            mPicturePreview.goneDelayView();
        }

    }



    // 摄影效果选择界面 dismiss
    public void dissMissPicturePreview() {
        if (mPicturePreview != null) {
            mPicturePreview.hide();
        }
    }
    // 摄影效果选择界面 dismiss
    public void hidePicturePreview() {
        if (mPicturePreview != null) {
            mPicturePreview.hideNow();
        }
    }

    public void hidePicturePreviewPending() {
        if (mPicturePreview != null) {
            mPicturePreview.hidePending();
        }
    }

    public void hideCameraPreviewUi() {
    }

    public void hideRenderSwitchView() {
        if (mFlingSwitchView != null) {
            mFlingSwitchView.gone();
        }
    }

    public void showRenderSwitchView() {
        if (mFlingSwitchView != null) {
            isEffectOrSceneSelectPopShowing();
        }
    }


    public void setRenderSwitchViewData(List<String> eftList, List<EffectInfo> effectList) {
        // The names go to the fling switcher unchanged; the effect list feeds the child effect
        // grid.
        if (mFlingSwitchView != null) {
            mFlingSwitchView.setSwitchData(eftList);
        }

        // The list is copied into a new list before reversing, so the caller's list keeps its
        // order; for example A, B, C becomes C, B, A in the grid.
        final List<EffectInfo> reversedList = new ArrayList<EffectInfo>();
        if (renderEffectGridview != null && effectList != null && effectList.size() > 0) {
            for (EffectInfo info : effectList) {
                reversedList.add(info);
            }
            int effectSize = reversedList.size();
            Collections.reverse(reversedList);


            renderAdapter = new EffectRenderGridAdapter(mActivity, reversedList);
            renderAdapter.setOrientation(mOrientation, false);
            renderEffectGridview.setAdapter(renderAdapter);
            renderEffectGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the reversed copy, so in the C, B, A example position 0
                    // is C, which is index 2 in the caller's list.
                    EffectInfo curEffectInfo = reversedList.get(position);
                    ModeLogicModel.instance().setCurSubEffect(curEffectInfo);
                    // The mode renders and remembers the child, at its index in the unreversed list.
                    mMainListener.onSwitchStateChange(reversedList.size() - 1 - position, curEffectInfo.name);
                    System.out.println("选择特效:" + position + "|" + curEffectInfo.name);
                    showRenderSwitchView();
                    setRenderSwitchSelection(curEffectInfo.name);
                    // Highlights the tapped cell and scrolls to it, then shows the expand-style
                    // indicator icon.
                    renderAdapter.setSelectEffect(position);
                    if (effectSize > 0) {
                        renderEffectGridview.setSelection(position);
                    }
                    showUpEffectIndicatorIcon();
                }
            });
            // Every scroll event pushes the auto-collapse back, so the panel closes 3000 ms after
            // the last scroll rather than after the first.
            renderEffectGridview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    handler.removeMessages(LAY_CHILD_EFFECT_HIDE_MSG);
                    handler.sendEmptyMessageDelayed(LAY_CHILD_EFFECT_HIDE_MSG, HIDE_DELAY_MILL);

                }
            });

            // Restores the previously chosen child effect by name; if there is none or it is not
            // in the list, the last reversed entry, the caller's first item, is selected and
            // stored back.
            int selection = getIndex(ModeLogicModel.instance().getCurSubEffectInfo(),reversedList);
            ModeLogicModel.instance().setCurSubEffect(reversedList.get(selection));
            String curEffectName = reversedList.get(selection).name;
            setRenderSwitchSelection(curEffectName);
            renderAdapter.setSelectEffect(selection);
            renderEffectGridview.setSelection(selection);



        } else {

            // With no grid, no list or an empty list, the panel is hidden and the existing
            // adapter's list, if any, is emptied.
            hideChildEffectView();
            if (renderAdapter != null) {
                renderAdapter.getList().clear();
            }

        }
    }


    /**
     * Besides hiding the panel, any pending auto-collapse message is cancelled so it cannot fire
     * later.
     */
    public void hideChildEffectView() {
        if (mLayChildEffect != null) {
            mLayChildEffect.setVisibility(View.GONE);
            handler.removeMessages(LAY_CHILD_EFFECT_HIDE_MSG);
        }
    }

    public boolean isChildEffectViewShown() {
        return mLayChildEffect != null && mLayChildEffect.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the index of the first entry whose name equals the effect's name, or size minus 1
     * when the effect is null, its name is null or empty, or no entry matches; for example a null
     * effect with 5 entries gives 4. An empty list yields -1.
     */
    public int getIndex(EffectInfo info, List<EffectInfo> effectList) {
        int size = effectList.size();
        if (info == null ) {
            return size - 1;
        }
        String effectName = info.name;
        if (effectName != null && !"".equals(effectName)) {
            for (int i = 0; i < size; i++) {
                if (effectName.equals(effectList.get(i).name)) {
                    return i;
                }
            }
        }
        return size - 1;
    }

    public void setRenderSwitchSelection(String renderName) {
        if (mFlingSwitchView != null) {
            mFlingSwitchView.setSelection(renderName);
        }

    }


    public void setRenderSwitchViewSize(int left, int top, int width, int height) {
        if (mFlingSwitchView != null) {
            mFlingSwitchView.setSize(left, top, width, height);
        }

    }

    public void setPictureThumb(EffectThumbMaker.EffectThumbInfo eftThumbInfo) {
        if (mPicturePreview != null) {
            mPicturePreview.addEffectThumbInfo(eftThumbInfo);
        }

    }

    public void finishPictureThumb() {
        if (mPicturePreview != null) {
            mPicturePreview.finishAddEffectThumbInfo();
        }

    }

    public void setPreviewSelectEffect(int index) {
        if (mPicturePreview != null) {
            mPicturePreview.setSelectEffect(index);
        }

    }

    public void setEftPreview(EffectPreviewMaker.EffectPreviewInfo eftIno) {
        if (mPicturePreview != null) {
            mPicturePreview.setEftPreview(eftIno);
        }

    }

    public void setEftPreviewScene(EffectPreviewMaker.EffectPreviewInfo eftIno) {
        if (mPicturePreview != null) {
            mPicturePreview.setEftPreviewScene(eftIno);
        }

    }

    public void showPhotoPrevProgressLayer() {
        if (mPicturePreview != null) {
            mPicturePreview.showProgressLayer();
        }

    }

    public void hidePhotoPrevProgressLayer() {
        if (mPicturePreview != null) {
            mPicturePreview.hideProgressLayer();
        }

    }

    public void releaseEffectThumbInfo() {
        if (mPicturePreview != null) {
            mPicturePreview.cleanEffectThumbInfo();
        }

    }

    public void setDelayProject(PhotoProject project) {
        if (mPicturePreview != null) {
            mPicturePreview.setPhotoProject(project);
        }

    }


    /**
     * Stores the pixel data for the scene view and invalidates it so it redraws with the new data.
     */
    public void updataSceneView(int[] data) {
        mSceneView.mImgData = data;
        mSceneView.invalidate();
    }

    /**
     * Sets the scene view's width and height fields directly; no layout pass is requested.
     */
    public void setSecneSize(int w, int h) {
        mSceneView.mWidth = w;
        mSceneView.mHeight = h;
    }

    public void showSceneNewIconSwitch() {
        mShutterButtonPanel.showSceneNewIconSwitch();

    }

    public void resetRefreshState() {
        mSceneTemplateSelectPopup.resetRefreshState();
    }

    public void hideSceneView() {
        if (mSceneView != null) {
            mSceneView.setVisibility(View.INVISIBLE);
        }
    }

    public void showSceneView() {
        mSceneView.setVisibility(View.VISIBLE);
    }

    public void hideCompositionView() {
        if (mCompositionView != null) {
            mCompositionView.setVisibility(View.INVISIBLE);
        }
    }

    public void setCompositionHide(boolean alwaysHide) {
        isCompositionAlwaysHide = alwaysHide;
    }

    /**
     * Skipped when composition is forced hidden, and shown only when the camera type is not FRONT.
     */
    public void showCompositionView() {
        if (isCompositionAlwaysHide) {
            return;
        }
        GApplication app = (GApplication) mActivity.getApplication();
        if (BaseCamera.CameraType.FRONT != app.getComboPreferences().getCameraType()) { // 摄像头
            if (mCompositionView != null) {
                mCompositionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setDebounceLevel(int level) {
        mDebounceView.setDebounceLevel(level);
    }

    public int getDebounceLevelLimit() {
        return mDebounceView.getDebounceLevel();
    }

    /**
     * Resetting the debounce view just calls show on it, the same as showDebounceView.
     */
    public void resetDebounceView() {
        mDebounceView.show();
    }

    public void showDebounceView() {
        mDebounceView.show();
    }

    public void hideDebounceView() {
        mDebounceView.hide();
    }


    /**
     * Handles back in priority order: open effect or scene popups, then the delayed preview, then
     * the picture preview, then a setting popup on the right bar and finally on the left bar. Only
     * the first match is handled, and the return value says whether back was consumed.
     */
    public boolean onKeyBackdown() {
        boolean isSettingPopupShowing = false;

        if (isEffectOrSceneSelectPopShowing()) {
            popupWindowDismiss();
            isSettingPopupShowing = true;
        } else if (mPicturePreview != null && mPicturePreview.isDelayShowing()) {
            hidePicturePreview();
            hideDelayView();
            isSettingPopupShowing = true;
        } else if (mPicturePreview != null && mPicturePreview.isShow()) {
            // Closing a displayed picture preview also releases its bitmap through
            // onUserFinishTakePic and records the action.
            dissMissPicturePreview();
            onUserFinishTakePic();
            isSettingPopupShowing = true;
            Umeng.UserAction.shootLayPrevLay(mActivity, mBottomBarLayout);

        } else {
            // 检测当前设置界面是否显示，
            if (!isSettingPopupShowing && mIndicatorControlContainer != null) {
                View showingIndicator = mIndicatorControlContainer.getActiveSettingPopup();
                if (showingIndicator != null) {
                    mIndicatorControlContainer.dismissSettingPopup();
                    isSettingPopupShowing = true;

                }
            }
            if (!isSettingPopupShowing && mIndicatorControlContainerLeft != null) {
                View showingIndicator = mIndicatorControlContainerLeft.getActiveSettingPopup();
                if (showingIndicator != null) {
                    mIndicatorControlContainerLeft.dismissSettingPopup();
                    isSettingPopupShowing = true;

                }
            }
        }
        return isSettingPopupShowing;
    }


    public void showChildEffectPanel() {
        if (mPicturePreview != null) {
            mPicturePreview.showChildEffectPanel();
        }

    }

    public void hideChildEffectPanel() {
        if (mPicturePreview != null) {
            mPicturePreview.hideChildEffectPanel();
        }

    }

    /**
     * Big-head mode is enabled only while the stored camera mode is 2; any other mode leaves the
     * view unchanged.
     */
    public void showBigHeadView() {
        if (mActivity == null) {
            return;
        }
        int curCameraMode = ComboPreferences.get(mActivity.getApplicationContext()).getCameraMode();
        if (2 == curCameraMode && mBigHeadView != null) {
            mBigHeadView.enableDatou();
        }
    }

    public void hideBigHeadView() {
        if (mBigHeadView != null) {
            mBigHeadView.disableDatou();
        }
    }

    /**
     * The tilt-shift view and its direction button are shown and hidden together; hiding uses
     * INVISIBLE, not GONE.
     */
    public void showTiltShiftView() {
        if (mTiltShiftView != null) {
            mTiltShiftView.setVisibility(View.VISIBLE);
        }
        if (mTiltShiftDirectionBtn != null) {
            mTiltShiftDirectionBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setTiltShiftListener(GestureDetector.OnGestureListener l) {
        if (mTiltShiftView != null) {
            GLogger.v("Test", "set on single tap listener");
            mTiltShiftView.setOnGestureListener(l);
        }
    }

    public void hideTiltShiftView() {
        if (mTiltShiftView != null) {
            mTiltShiftView.setVisibility(View.INVISIBLE);
        }
        if (mTiltShiftDirectionBtn != null) {
            mTiltShiftDirectionBtn.setVisibility(View.INVISIBLE);
        }

    }

    public TiltShiftView getTiltShiftView() {
        return mTiltShiftView;
    }

    /**
     * Success and failure both clear the spinning start animation after switching the indicator's
     * state.
     */
    public void showFocusSuccess(boolean continuousFocus) {
        if (mFocusIndicatorView != null) {
            mFocusIndicatorView.showSuccess(continuousFocus);
            mFocusIndicatorView.clearAnimation();
        }
    }

    public void showFocusFail(boolean continuousFocus) {
        if (mFocusIndicatorView != null) {
            mFocusIndicatorView.showFail(continuousFocus);
            mFocusIndicatorView.clearAnimation();
        }
    }


    /**
     * A fresh rotation animation with a linear interpolator is loaded each time, so the spin has
     * constant speed.
     */
    public void showFocusStart() {
        if (mFocusIndicatorView != null) {
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.aroundsuccess);
            anim.setInterpolator(new LinearInterpolator());
            mFocusIndicatorView.showStart();
            mFocusIndicatorView.startAnimation(anim);
        }
    }



    public void clearFocus() {
        if (mFocusIndicatorView != null) {
            mFocusIndicatorView.clear();
        }
    }

    /**
     * Moves the focus indicator so its centre is at the touch point, clamped to keep it within the
     * preview. For example x 700, indicator width 100 and preview width 720 give 650, clamped to
     * 620.
     */
    public void setFocusArea(int x, int y, int previewW, int previewH) {
        int focusW = mFocusIndicatorView.getWidth();
        int focusH = mFocusIndicatorView.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusAreaIndicator.getLayoutParams();
        int left = Util.clamp(x - focusW / 2, 0, previewW - focusW);
        int top = Util.clamp(y - focusH / 2, 0, previewH - focusH);
        System.out.println("第一：" + (y - focusH / 2) + ",第二：" + (previewH - focusH));
        System.out.println("left:" + left + ",top:" + top);
        p.setMargins(left, top, 0, 0);
        // The centre rule is cleared because it would override the margins that now place the
        // indicator.
        p.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
        mFocusAreaIndicator.requestLayout();
    }

    /**
     * Restores centering and zero margins; no layout is requested, so the change applies at the
     * next layout pass.
     */
    public void resetFocus() {
        if (mFocusAreaIndicator != null) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusAreaIndicator.getLayoutParams();
            p.getRules()[RelativeLayout.CENTER_IN_PARENT] = RelativeLayout.TRUE;
            p.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Returns 0 by 0 when the focus area has not been bound, or before it has been laid out.
     */
    public Point getFocusSize() {
        Point p = new Point();
        if (mFocusAreaIndicator != null) {
            p.x = mFocusAreaIndicator.getWidth();
            p.y = mFocusAreaIndicator.getHeight();
        }
        return p;
    }

    public void setFocusSize(int w, int h) {
    }

    /**
     * Updates the shutter panel for the new mode, returns it to preview layout and closes the
     * effect popup.
     */
    public void onModeChanged(int newModeId) {
        mShutterButtonPanel.setCurrentMode(newModeId);
        mShutterButtonPanel.changeToPreViewMode();
        mEffectSelectPopup.hide();
    }

    /**
     * Reshows big-head mode only in camera mode 2 when the saved preview effect parameter contains
     * "effect=avata".
     */
    private void reShowBigHead() {
        String effect = ComboPreferences.get(mActivity).getPrevEffectParam();
        int curCameraMode = ComboPreferences.get(mActivity).getCameraMode();
        if (2 == curCameraMode && effect.indexOf("effect=avata") >= 0) {
            showBigHeadView();
        }


    }

    /**
     * A touch while a setting popup is open is consumed just to close it; otherwise the effect and
     * scene popups are closed and the touch is passed to the view's own onTouchEvent.
     */
    public boolean onTouch(View v, MotionEvent event) {
        View activeView = getActiveSettingPopup();
        boolean onTouch;
        if (activeView != null) {
            onTouch = true;
            dismissSettingPopup();
        } else {
            popupWindowDismiss();
            onTouch = v.onTouchEvent(event);

        }

        return onTouch;
    }



    /**
     * Applies a chosen effect: shows its name on screen and as the preview title, clears old
     * thumbnails and closes popups; effects for which isClass is true get the child panel and
     * collapse icon, others have both hidden.
     */
    public void onEffectSelected(EffectInfo eftInfo) {
        if (mPicturePreview != null) {
            mPicturePreview.setPrevRotatable(true);
        }
        hideSceneView();
        showChildEffectPanel();
        popupWindowDismiss();
        setEffectName(eftInfo.name);
        setPicturePreviewTitile(eftInfo.name);
        releaseEffectThumbInfo();

        if (eftInfo.isClass()) {
            showChildEffectPanel();
            showDownEffectIndicatorIcon();

        } else {
            hideChildEffectPanel();
            hideEffectIndicatorIcon();
        }
    }




    /**
     * After a scene item is chosen, the popups close and the picture preview is made
     * non-rotatable.
     */
    public void onSecneItemSelected() {
        popupWindowDismiss();
        if (mPicturePreview != null) {
            mPicturePreview.setPrevRotatable(false);
        }
    }

    public void onUserFinishTakePic() {
        if (mPicturePreview != null) {
            mPicturePreview.releasePreBitmap();
        }
    }

    /**
     * Switches camera by simulating a click on the camera picker inside the right bar; any
     * exception, such as a missing picker view, is printed and ignored.
     */
    public void switchCamera() {
        System.out.println("切换1");
        if (mIndicatorControlContainer != null) {
            try {
                mIndicatorControlContainer.findViewById(R.id.indicator_camera_picker).performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void onLastPhotoFound(Bitmap thumb) {
        if (mThumbnailView != null) {
            mThumbnailView.setImageBitmap(toRoundCorner(thumb, 90));
        }
    }


    /**
     * An extra value of 0 uses the plain show call; any other value is passed on to show(extra).
     */
    public void showPicturePreview(int extra) {
        if (mPicturePreview != null) {
            if (extra == 0) {
                mPicturePreview.show();
            } else {
                mPicturePreview.show(extra);
            }
        }
    }

    public void showPicturePreviewAdjust() {
        if (mPicturePreview != null) {
            mPicturePreview.showAdjust();
        }
    }

    public void showPicturePreviewPending(int extra) {
        if (mPicturePreview != null) {
            mPicturePreview.showPending(extra);
        }
    }


    public void showPicturePreviewController(boolean isPending) {
        if (mPicturePreview != null) {
            mPicturePreview.showController(isPending);
        }
    }


    /**
     * Needs the shutter panel bound; it is null after clearListener.
     */
    public void setShutterEnable(boolean enable) {
        mShutterButtonPanel.setEnabled(enable);
    }

    @Override
    public void onClick(View view) {
        // Only the effect indicator row is handled; clicks from any other view fall through.
        switch (view.getId()) {
            case R.id.lay_effect_indicator:
                GLogger.i("Test", "On screen indicator click!" + renderEffectGridview + "/" + renderAdapter);
                // Requires the grid, an adapter and rendering enabled; with no child effects for
                // the current mode the panel is closed, otherwise it is toggled with an animation.
                if (renderEffectGridview != null && renderAdapter != null && RenderManager.isEnable(mActivity)) {
                    if (!haveSubEffectList()) {
                        hideChildEffectView();
                        handler.removeMessages(LAY_CHILD_EFFECT_HIDE_MSG);
                    } else {
                        if (mLayChildEffect.getVisibility() == View.VISIBLE) {
                            animHideChildEffectView();
                        } else {
                            animShowChildEffectView();
                        }
                    }
                }
                break;


        }
    }

    /**
     * False when no adapter exists, the adapter is empty, or the current mode is 1 or 6; true
     * otherwise.
     */
    public boolean haveSubEffectList() {
        if (renderAdapter == null ||
                renderAdapter.getCount() == 0
                || ModeManager.getCurModeId() == 1
                || ModeManager.getCurModeId() == 6
                ) {
            return false;
        }
        return true;
    }

    /**
     * Cancels the pending auto-collapse first so the handler cannot start a second hide animation.
     */
    public void animHideChildEffectView() {
        handler.removeMessages(LAY_CHILD_EFFECT_HIDE_MSG);
        Animation slideOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.bs_anim_right_slide_out);
        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the slide-out ends, so the panel stays visible while it
                // slides away.
                mLayChildEffect.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayChildEffect.startAnimation(slideOutAnim);
        showDownEffectIndicatorIcon();
    }

    /**
     * The panel becomes visible with a slide-in animation and schedules its own collapse after
     * 3000 ms, then shows the expand-style icon.
     */
    public void animShowChildEffectView() {
        Animation slideInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.bs_anim_right_slide_in);
        mLayChildEffect.setAnimation(slideInAnim);
        mLayChildEffect.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(LAY_CHILD_EFFECT_HIDE_MSG, HIDE_DELAY_MILL);
        showUpEffectIndicatorIcon();
    }

    /**
     * On popup dismissal the shutter is re-enabled and overlays are restored from preferences:
     * composition lines, tilt shift in mode 6, the countdown when a timer is set, and the shutter
     * panel.
     */
    @Override
    public void onDismiss() {
        setShutterEnable(true);
        GApplication app = (GApplication) mActivity.getApplication();
        ComboPreferences pref = app.getComboPreferences();
        if (needZoomShow) {
            needZoomShow = false;
            showZoomControl();
        }

        showAdjustPreviewTips();

        if (needIndicatorControlContainerShow) {
            showIndicatorBar(!pref.getTouchScreenTakePic());
        }

        if (pref.getCompositionLineState()) {
            showCompositionView();
        }
        if (6 == pref.getCameraMode()) {
            showTiltShiftView();
        }

        if (needIndicatorShow) {
            needIndicatorShow = false;
            GLogger.e("ModePicker", "Show effect indicator!");
            showEffectIndicator();


            reShowBigHead();
        }
        if (pref.getTimerShotLimit() != 0) {
            showCountDownView();
        }
        showShutterButtonPanel();

        // The main listener is told last, after the overlays have been restored.
        mMainListener.onDismiss();
    }

    @Override
    public void onIndicatorClick(View view, boolean isShow) {
        GApplication app = (GApplication) mActivity.getApplication();
        ComboPreferences pref = app.getComboPreferences();
        GLogger.v("Test", "On indicator click:" + isShow);
        if (isShow) {
            if (mCompositionView.isShown()) {
                hideCompositionView();
            }
            if (mCountDownView.isShown()) {
                hideCountDownView();
            }
        } else {
            // Composition lines are not restored while the scene view is visible.
            if (pref.getCompositionLineState() && mSceneView.getVisibility() != View.VISIBLE) {
                showCompositionView();
            }
            if (pref.getTimerShotLimit() != 0) {
                showCountDownView();
            }
        }
        mMainListener.onIndicatorClick(view, isShow);
    }

    @Override
    public void onPopItemClick(View view) {

    }

    public boolean isControlEnable() {
        return isControlEnable;
    }

    /**
     * Disabling leaves the zoom control as it is, while enableAllControl also enables it.
     */
    public void disableAllControl() {
        GLogger.v("Test", "disableAllControl");
        isControlEnable = false;
        if (mOnscreenIndicators != null) {
            mOnscreenIndicators.setEnabled(false);
        }
        if (mThumbnailView != null) {
            mThumbnailView.setEnabled(false);
        }
    }

    public void enableAllControl() {
        GLogger.v("Test", "enableAllControl");
        isControlEnable = true;
        if (mZoomControl != null) {
            mZoomControl.setEnabled(true);
        }
        if (mOnscreenIndicators != null) {
            mOnscreenIndicators.setEnabled(true);
        }
        if (mThumbnailView != null) {
            mThumbnailView.setEnabled(true);
        }
    }

    /**
     * Each call builds a new toast with the stored orientation and keeps it so getRotaters can
     * rotate it while it is shown.
     */
    public void showToast(int resId) {
        mRotateTextToast = new RotateTextToast(mActivity, resId, mOrientation);
        mRotateTextToast.show();
    }

    public void showToast(int resId, int duration) {
        mRotateTextToast = new RotateTextToast(mActivity, resId, mOrientation);
        mRotateTextToast.show(duration);
    }

    public void showToast(String msg) {
        mRotateTextToast = new RotateTextToast(mActivity, msg, mOrientation);
        mRotateTextToast.show();
    }

    public void showToast(String msg, int duration) {
        mRotateTextToast = new RotateTextToast(mActivity, msg, mOrientation);
        mRotateTextToast.show(duration);
    }

    /**
     * Created once and added on top of the overlays at the time of creation; later calls only
     * change its visibility.
     */
    public void showCameraBlackLayer() {
        if (mCameraBlackLayer == null) {
            mCameraBlackLayer = new View(mActivity);
            mCameraBlackLayer.setBackgroundColor(0xff000000);
            mCameraViewsContainer.addView(mCameraBlackLayer, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        mCameraBlackLayer.setVisibility(View.VISIBLE);
    }

    public void hideCameraBlackLayer() {
        if (mCameraBlackLayer != null) {
            mCameraBlackLayer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches every listener and empties the overlay container before dropping references. After
     * this the manager cannot be reused; most public methods would dereference null fields.
     */
    public void clearListener() {
        mShutterButtonPanel.setOnShutterButtonListener(null);

        if (mEffectSelectPopup != null) {
            mEffectSelectPopup.setOnEffectClickListener(null, null);
        }

        if (mSceneTemplateSelectPopup != null) {
            mSceneTemplateSelectPopup.setOnEffectClickListener(null);
        }
        if (mTiltShiftView != null) {
            mTiltShiftView.setOnGestureListener(null);
        }
        if (mPicturePreview != null) {
            mPicturePreview.setOnCamPicPrevDismissListener(null);
            mPicturePreview.setPgPhotoPreviewListener(null);
            mPicturePreview.setOnDelayListener(null);
        }
        // Removing the overlay views here means a later initCameraViews call would find a null
        // container.
        mCameraViewsContainer.removeAllViews();
        mCameraViewsContainer = null;

        mFlingSwitchView.setOnStateChangeListener(null);
        mFlingSwitchView.setOnGestureListener(null);


        mSceneView = null;
        mCompositionView = null;
        mCountDownView = null;
        mDebounceView = null;
        mBigHeadView = null;
        mTiltShiftView = null;
        mTiltShiftDirectionBtn = null;
        alertDialog = null;
        mRenderView = null;

        mFocusAreaIndicator = null;
        mFocusIndicatorView = null;
        mEffectSelectPopup = null;
        mSceneTemplateSelectPopup = null;

        mShutterButtonPanel = null;
        mBottomBarLayout = null;
        mLayCameraBottomBg = null;

        mApplication = null;

        mPicturePreview = null;

        mZoomControl = null;
        mIndicatorControlContainer = null;
        mIndicatorControlContainerLeft = null;
        mMainListener = null;
        mOnscreenIndicators = null;
        mThumbnailView = null;

        mPicSaveAnimation = null;

        // The Activity is cleared last; the handler checks it for null, so any auto-collapse
        // message still queued is ignored.
        mActivity = null;
    }


    public void setPicturePreviewTypeForCaptureIntent() {
        if (mPicturePreview != null) {
            mPicturePreview.setStartByOtherApp(true);
        }
    }


    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this manager and its messages run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Drops messages once the Activity is cleared or finishing, since the panel views may
            // no longer be usable.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            if (msg.what == LAY_CHILD_EFFECT_HIDE_MSG) {
                // Collapses only if the panel is still shown, since it may already have been
                // hidden by hand.
                if (isChildEffectViewShown()) {
                   animHideChildEffectView();
                }
            }

            super.handleMessage(msg);
        }
    };



    /**
     * Builds a rate prompt that cannot be cancelled by back or by touching outside; the positive
     * button records 0 and the negative one records 1.
     */
    public BSAlertDialog showRateConfirmDialog(int orientation) {
        GLogger.i(TAG, "showRateConfirmDialog : " + orientation);
        mRateAlertDialog = BSDialogUtils.showDialog(mActivity, R.string.options_rate_tips_title,
                R.string.options_rate_tips_msg, R.string.options_rate_tips_ok,
                R.string.options_rate_tips_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Umeng.UserAction.getCommentLay(mActivity, 0);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Umeng.UserAction.getCommentLay(mActivity, 1);
                        // Declining also finishes the Activity and stops the photo processing
                        // service.
                        mActivity.finish();
                        GLogger.e("Cloud", "stop PhotoProcesser in proxyOnStop");

                        PhotoProcesser.getInstance().stop();
                    }
                }
        );
        mRateAlertDialog.show();
        mRateAlertDialog.setCanceledOnTouchOutside(false);
        mRateAlertDialog.setOrientation(orientation, false);
        mRateAlertDialog.setCancelable(false);
        return mRateAlertDialog;
    }

    /**
     * Only installs a click handler on the layoutFangxiang layout, and only when preview adjust is
     * supported and the tips preference is still true; nothing is shown until that view is tapped.
     */
    public void showAdjustPreviewTips() {
        if (!GAdapter.IS_NOT_SUPPORT_PREVIEW_ADJUST && ComboPreferences.get(mActivity).getBoolean("pref_key_preview_adjust_tips", true)) {
            RelativeLayout root = (RelativeLayout) mActivity.findViewById(R.id.layoutFangxiang);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.findViewById(R.id.menuLeft).setVisibility(View.GONE);
                    // The tap hides the left menu, clears the bottom background, notifies the main
                    // listener and then asks for confirmation in a fixed-orientation,
                    // non-cancelable dialog.
                    mActivity.findViewById(R.id.lay_camera_bottom_bg).setBackgroundResource(R.color.transparent);
                    mMainListener.onPreviewAdjustTipClick();
                    Umeng.UserAction.shootLayBtn(mApplication, R.drawable.ic_camera_preview_adjust_h);
                    BSAlertDialog.Builder builder = new BSAlertDialog.Builder(mActivity)
                            .setTitle(R.string.tips)
                            .setMessage(R.string.adjust_preview_start_tips);
                    BSAlertDialog dialog = builder.setPositiveButton(mActivity.getResources().getString(R.string.adjust_preview_start), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The "Action" extra is present only while onModeChanged(10)
                                    // runs synchronously, so just that mode change sees the
                                    // adjust-preview request before it is removed.
                                    mActivity.getIntent().putExtra("Action", "adjust_preview");
                                    ((CameraMain)mActivity).onModeChanged(10);
                                    mActivity.getIntent().removeExtra("Action");
                                    Umeng.UserAction.adjustTipsBtn(mActivity, 0);
                                }
                            }
                    )
                            .setNegativeButton(mActivity.getResources().getString(R.string.adjust_preview_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Umeng.UserAction.adjustTipsBtn(mActivity, 1);
                                }
                            }
                    ).show();
                    dialog.setOrientation(0, false);
                    dialog.setCancelable(false);
                }
            });
            GLogger.i(TAG, "showAdjustPreviewTips");
        }
    }

    /**
     * Removes the tips view from the camera views holder when it is found; otherwise nothing
     * happens.
     */
    public void removeAdjustPreviewTips() {
        RelativeLayout root = (RelativeLayout) mActivity.findViewById(R.id.camera_views_holder);
        View v = mActivity.findViewById(R.id.preview_adjust_tips);
        if (v != null) {
            GLogger.i(TAG, "removeAdjustPrevieTips");
            root.removeView(v);
        }
    }

    /**
     * Tips are not offered in modes 9 and 11; every other mode returns true.
     */
    public boolean shouldShowAdjustPreviewTops() {
        if (ModeManager.getCurModeId() == 9 || ModeManager.getCurModeId() == 11) {
            return false;
        }
        return true;
    }

    /**
     * The flash animation is loaded once and reused; the listener is reattached before each start
     * so the shutter layer shows and hides with it.
     */
    public void onPictureTaken() {
        if (mAnimOnPictureTaken == null) {
            mAnimOnPictureTaken = AnimationUtils.loadAnimation(mActivity, R.anim.camera_shut_alpha_out);
        }
        mAnimOnPictureTaken.setAnimationListener(mAnimListenerOnPictrueTaken);
        mLayerShut.startAnimation(mAnimOnPictureTaken);

    }



}
