/*
 * Shows a full-screen popup window of camera shooting modes and records the user's pick.
 * initializePopup inflates the layout, finds the mode buttons and their rotating wrappers, wires
 * each button to onClick, and shows the window. showPopWindows builds it on first use and toggles
 * it afterwards, each time re-reading the stored mode and marking its button. A tap on a mode
 * button saves the mode code to ComboPreferences, reports it to the OnModeChangeListener and
 * closes the window. Orientation changes are kept in mOrientation and applied to the mode items
 * once they exist.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ads.AdsManager;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.setting.pref.IconListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

public class ModePickerButton extends AbstractIndicatorButton implements ModePickerPopup.Listener,
        View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    @SuppressWarnings("unused")
    private static final String TAG = "OtherSettingIndicatorButton";
    /**
     * Last degree passed to setOrientation; it is applied when the popup is first built, so a
     * rotation before that is not lost.
     */
    private int mOrientation = 0;
    private ModePickerPopup mModePickerPop;
    private FrameLayout mModePickerLayout;
    private LinearLayout mModePickerLinearLayout, mModePickerLinearLayoutLeft, mModePickerLinearLayoutRight;
    private PopupWindow mModePopwindow;
    private Button btnNormal, btnShiftColor, btnSpecial, btnFun, btnSelfTimer, btnTilfShift;
    private Button btnGramophone, btnContimuous;
    private RotateImageView ivNewIcon;
    /**
     * Mode code of the selected item, starting at 2 (the special mode button's code) until
     * showPopWindows loads the stored mode. Codes used: 1 normal, 2 special, 3 fun, 4 self timer,
     * 5 shift color, 6 tilt shift, 12 gramophone.
     */
    private int mCurrentMode = 2;
    private PreferenceGroup mPreferenceGroup;
    private FrameLayout mAppListEntryLayout;
    private Button mBtnAds;

    private RotateLayout rotateSelfTimerMode, rotateNormalMode, rotateContinuousMode, rotateSpecialMode,
            rotateFunMode, rotateShiftColor, rotateTiltShift, rotateGramophoneMode;
    /**
     * Alpha for the dimmed background image, on ImageView's 0 to 255 scale, so 165 is about 65%
     * opaque.
     */
    private static final int BLACK_GROUND_ALPHA = 165;
    private ImageView ivModeWindowBg;
    private OnModeChangeListener mOnModeChangeListener;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private TextView tvNormalNotice;

    public ModePickerButton(Context context, int imageRes, PreferenceGroup preferenceGroup) {
        super(context);
        setImageResource(imageRes);
        mPreferenceGroup = preferenceGroup;

    }

    /**
     * Builds and shows the popup the first time. showPopWindows calls it while mModePickerPop is
     * still null, and the view fields below stay null until then. The layout is inflated against
     * the frame_layout root only for its layout params, with attachToRoot false, because the
     * PopupWindow hosts it.
     */
    @Override
    protected void initializePopup() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup _root = (ViewGroup) getRootView().findViewById(R.id.frame_layout);
        mModePickerLayout = (FrameLayout) inflater.inflate(R.layout.layout_mode_picker_pop, _root, false);
        mModePickerPop = (ModePickerPopup) mModePickerLayout.findViewById(R.id.mode_picker_pop);
        mModePickerLinearLayout = (LinearLayout) mModePickerLayout.findViewById(R.id.ly_mode_picker);
        mModePickerLinearLayoutLeft = (LinearLayout) mModePickerLayout.findViewById(R.id.ly_mode_picker_l);
        mModePickerLinearLayoutRight = (LinearLayout) mModePickerLayout.findViewById(R.id.ly_mode_picker_r);
        updateModePickerParams();
        // The popup receives the video effect preference and the current degree; its click
        // callback comes back here through onSettingChanged.
        mModePickerPop.initialize(
                (IconListPreference) mPreferenceGroup.findPreference("pref_video_effect_key"),
                mOrientation);
        mModePickerPop.setSettingChangedListener(this);
        // Must follow the lookup of the three linear layouts above, since it attaches click
        // listeners to them.
        initPopWindowItem();

        mModePopwindow = new PopupWindow(ModePickerButton.this);
        mModePopwindow.setContentView(mModePickerLayout);
        // A non-null background together with outside-touchable lets the window close when the
        // user touches outside it, and focusable lets it take key events such as back.
        mModePopwindow.setBackgroundDrawable(new BitmapDrawable());
        mModePopwindow.setOutsideTouchable(true);
        mModePopwindow.setFocusable(true);
        mModePopwindow.setTouchable(true);
        mModePopwindow.setOnDismissListener(this);
        // Applies any orientation stored before the items existed, without animation.
        setChildOrientation(mOrientation, false);
        mModePopwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mModePopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mModePopwindow.update();
        // The first show uses offset 0,0, while later shows in showPopWindows pass the
        // mode_picker_margin_top dimension as the x offset.
        mModePopwindow.showAtLocation(_root, Gravity.LEFT, 0, 0);
        mAppListEntryLayout = (FrameLayout) mModePickerLayout.findViewById(R.id.lay_app_list_entry);
        mBtnAds = (Button) mModePickerLayout.findViewById(R.id.btn_ads);

        LinearLayout btnAdsLinear = (LinearLayout) mModePickerLayout.findViewById(R.id.lay_btn_ads);
        btnAdsLinear.setOnClickListener(this);
        // The app list entry is made visible and its button animated on every show, here and in
        // showPopWindows.
        mAppListEntryLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bs_anim_left_popin_with_feedback);
        mBtnAds.startAnimation(animation);

    }

    private void updateModePickerParams() {

    }

    /**
     * Called by ModePickerPopup after one of its own clicks; it only closes the window.
     */
    @Override
    public void onSettingChanged() {
        dismissPopup();
    }

    /**
     * Returns false so this button consumes no touch events itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }

    /**
     * Can be called before the popup exists: the degree is stored and applied later by
     * initializePopup.
     */
    @Override
    public void setOrientation(int degree, boolean animation) {
        mOrientation = degree;
        if (mModePickerPop != null) {
            mModePickerPop.setOrientation(degree, animation);
            setChildOrientation(degree, animation);
        }
    }

    /**
     * Array order does not matter; wrappers not found in the layout stay null and are skipped.
     */
    public void setChildOrientation(int orientation, boolean animation) {
        Rotatable[] rotaters = new Rotatable[] { rotateSelfTimerMode, rotateNormalMode, rotateContinuousMode,
                rotateSpecialMode, rotateFunMode, rotateGramophoneMode, rotateShiftColor, rotateTiltShift };
        for (Rotatable indicator : rotaters) {
            if (indicator != null) {
                indicator.setOrientation(orientation, animation);
            }
        }
    }

    /**
     * Looks up each mode item inside the popup and points its clicks at onClick. The new-item icon
     * is shown while the stored flag pref_camera_mode_has_new_key is true, which it is by default
     * until the gramophone button is tapped once.
     */
    private void initPopWindowItem() {

        rotateSelfTimerMode = (RotateLayout) mModePickerPop.findViewById(R.id.lay_self_timer_mode);
        rotateNormalMode = (RotateLayout) mModePickerPop.findViewById(R.id.lay_normal_mode);
        rotateContinuousMode = (RotateLayout) mModePickerPop.findViewById(R.id.lay_continuous_mode);
        rotateSpecialMode = (RotateLayout) mModePickerPop.findViewById(R.id.lay_special_mode);
        rotateFunMode = (RotateLayout) mModePickerPop.findViewById(R.id.lay_fun_mode);
        rotateGramophoneMode = (RotateLayout) mModePickerPop.findViewById(R.id.lay_gramophone_mode);
        rotateShiftColor = (RotateLayout) mModePickerPop.findViewById(R.id.lay_shift_color_mode);
        rotateTiltShift = (RotateLayout) mModePickerPop.findViewById(R.id.lay_tilf_shif_mode);

        btnSelfTimer = (Button) mModePickerPop.findViewById(R.id.btn_self_timer_mode);
        btnSelfTimer.setOnClickListener(this);
        btnNormal = (Button) mModePickerPop.findViewById(R.id.btn_normal_mode);
        btnNormal.setOnClickListener(this);
        btnShiftColor = (Button) mModePickerPop.findViewById(R.id.btn_shift_color_mode);
        btnShiftColor.setOnClickListener(this);
        btnTilfShift = (Button) mModePickerPop.findViewById(R.id.btn_tilf_shif_mode);
        btnTilfShift.setOnClickListener(this);
        btnSpecial = (Button) mModePickerPop.findViewById(R.id.btn_special_mode);
        btnSpecial.setOnClickListener(this);
        btnFun = (Button) mModePickerPop.findViewById(R.id.btn_fun_mode);
        btnFun.setOnClickListener(this);
        ivNewIcon = (RotateImageView) mModePickerPop.findViewById(R.id.mode_new_icon);
        if (ComboPreferences.get(getContext()).getBoolean("pref_camera_mode_has_new_key",
                true))
            ivNewIcon.setVisibility(View.VISIBLE);

        btnGramophone = (Button) mModePickerPop.findViewById(R.id.btn_gramophone_mode);
        btnGramophone.setOnClickListener(this);
        btnContimuous = (Button) mModePickerPop.findViewById(R.id.btn_continuous_mode);
        btnContimuous.setOnClickListener(this);

        // The background image is looked up in the outer layout, not in the popup, and a tap on it
        // falls through the switch in onClick, so it only closes the window.
        ivModeWindowBg = (ImageView) mModePickerLayout.findViewById(R.id.iv_mode_window_background);
        ivModeWindowBg.setOnClickListener(this);

        ivModeWindowBg.setAlpha(BLACK_GROUND_ALPHA);

        tvNormalNotice = (TextView) mModePickerPop.findViewById(R.id.tv_normal_notice);
        mModePickerLinearLayout.setOnClickListener(this);
        mModePickerLinearLayoutLeft.setOnClickListener(this);
        mModePickerLinearLayoutRight.setOnClickListener(this);
    }

    /**
     * Receives the mode code after the user picks a mode different from the current one.
     */
    public interface OnModeChangeListener {
        public void onModeItemChange(int mode);
    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        mOnModeChangeListener = listener;
    }

    /**
     * Maps the tapped view to a mode code, then applies the mode only if a code was set and it
     * differs from mCurrentMode. Example: with mode 2 selected, tapping btn_fun_mode gives 3,
     * which is saved, marked selected and sent to the listener; tapping btn_special_mode gives 2,
     * equal to the current mode, so nothing changes. The window is closed in every case.
     */
    @Override
    public void onClick(View v) {
        boolean changeMode = true;
        int mode = Integer.MAX_VALUE;
        switch (v.getId()) {
        case R.id.ly_mode_picker:
        case R.id.ly_mode_picker_l:
        // The continuous button and its notice close the window without choosing a mode.
        case R.id.btn_continuous_mode:
        case R.id.tv_continuous_mode_notice:
        case R.id.ly_mode_picker_r:
            changeMode = false;
            disMiss();
            break;
        case R.id.btn_self_timer_mode:
            mode = 4;
            break;
        case R.id.btn_tilf_shif_mode:
            mode = 6;
            break;
        case R.id.btn_shift_color_mode:
            mode = 5;
            break;
        case R.id.btn_special_mode:
            mode = 2;
            break;
        case R.id.btn_normal_mode:
            mode = 1;
            break;

        case R.id.btn_fun_mode:
            mode = 3;
            break;
        case R.id.btn_gramophone_mode:
            // The first gramophone tap hides the new-item icon and stores false so it stays hidden
            // on later builds.
            if (ivNewIcon.getVisibility() == View.VISIBLE) {
                ivNewIcon.setVisibility(View.GONE);
                ComboPreferences.get(getContext()).edit().putBoolean("pref_camera_mode_has_new_key", false)
                        .commit();
            }
            mode = 12;
            break;
        // Opens the app list from AdsManager after closing the window; the mode is left as it was.
        case R.id.lay_btn_ads:
            Umeng.UserAction.ModeAdClick(getContext());
            changeMode = false;
            disMiss();
            AdsManager.instance().showAppList(getContext(), AdsManager.ADS_POS_MODE_PICKER);
            break;
        }
        // Views that pick no mode (e.g. the background) must not change the mode
        if (mode == Integer.MAX_VALUE || mode == mCurrentMode) {
            changeMode = false;
        }
        // mOnModeChangeListener is called without a null check, so it must be set before the user
        // picks a new mode.
        if (changeMode) {
            mCurrentMode = mode;
            Umeng.UserAction.shootMode(getContext(), mCurrentMode);
            ComboPreferences.get(getContext()).setCameraMode(mode);
            setSelectedModeUI(mode);
            mOnModeChangeListener.onModeItemChange(mCurrentMode);
        }
        // Also reached after branches that already closed the window; disMiss then does nothing
        // because isShowing is false.
        disMiss();
    }

    /**
     * Builds the window on first call, closes it if open, and otherwise reopens it. In each case
     * the stored mode is then read back and its button marked, which needs the buttons that
     * initializePopup creates.
     */
    public void showPopWindows() {
        if (mModePickerPop == null) {
            initializePopup();
        }
        else if (mModePopwindow.isShowing()) {
            mModePopwindow.dismiss();
        }
        else {
            ViewGroup _root = (ViewGroup) getRootView().findViewById(R.id.frame_layout);
            mModePopwindow.showAtLocation(_root, Gravity.LEFT, getResources().getDimensionPixelSize(R.dimen.mode_picker_margin_top), 0);
            mAppListEntryLayout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.bs_anim_left_popin_with_feedback);
            mBtnAds.startAnimation(animation);

        }
        mCurrentMode = ComboPreferences.get(getContext()).getCameraMode();
        setSelectedModeUI(mCurrentMode);
    }

    /**
     * False before the popup has been built.
     */
    public boolean isShowing() {
        return mModePopwindow == null ? false : mModePopwindow.isShowing();
    }

    public void disMiss() {
        if (mModePopwindow != null && mModePopwindow.isShowing()) {
            mModePopwindow.dismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Clears all marks first, so at most one item shows as selected; mode 1 also marks the normal
     * notice text. A code not listed leaves nothing selected.
     */
    public void setSelectedModeUI(int mode) {
        reSetSelectedModeItemUI();
        switch (mode) {
        case 2:
            btnSpecial.setSelected(true);
            break;
        case 1:
            btnNormal.setSelected(true);
            tvNormalNotice.setSelected(true);
            break;
        case 3:
            btnFun.setSelected(true);
            break;
        case 12:
            btnGramophone.setSelected(true);
            break;
        case 5:
            btnShiftColor.setSelected(true);
            break;
        case 6:
            btnTilfShift.setSelected(true);
            break;
        case 4:
            btnSelfTimer.setSelected(true);
            break;

        }
    }

    private void reSetSelectedModeItemUI() {
        btnFun.setSelected(false);
        btnNormal.setSelected(false);
        btnSelfTimer.setSelected(false);
        btnShiftColor.setSelected(false);
        btnSpecial.setSelected(false);
        btnTilfShift.setSelected(false);
        btnGramophone.setSelected(false);
        tvNormalNotice.setSelected(false);
    }

    /**
     * Optional; onDismiss skips it when null.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * Called by PopupWindow whenever the window closes, including outside touches and back.
     */
    @Override
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

}
