/*
 * Builds a second-level bar for shooting preferences. initialize adds indicators for the
 * shot-sound and touch-shot preferences when the group contains them, each with a pressed-state
 * background. Layout gives the first two children equal halves of the width at full height and
 * colors each half. Touch events are always reported as consumed, and finishSecondBar dismisses
 * the settings popup before telling the listener the bar is being left.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.setting.pref.IconListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

/**
 * 第二层指示器--拍摄偏好
 */
public class SecondLevelIndicatorControlBarLeft extends IndicatorControl {

    private static final String TAG = "SecondLevelIndicatorControlBar";
    /**
     * Child count right after inflation, recorded in onFinishInflate.
     */
    int mNonIndicatorButtonCount;
    /**
     * 方向
     */
    int mOrientation = 0;
    /**
     * 上一次被选择的项
     */
    int mSelectedIndex = -1;
    /**
     * 图标之间的间隔
     */
    private static int sIconSpace;
    /**
     * 图标的尺寸
     */
    private static int sIconSize;
    /**
     * 指示器的内边距
     */
    private static int sIndicatorPadding;
    //图标中间的间隔距离
    private static int sIconSpaceH;
    private Context mContext;

    public SecondLevelIndicatorControlBarLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Static, so every instance of this class shares these sizes and the latest constructor
        // call sets them.
        sIndicatorPadding = (int) getResources().getDimension(
                R.dimen.indicator_bar_padding);
        sIconSize = (int) getResources().getDimension(
                R.dimen.indicator_icon_size);
    }

    @Override
    protected void onFinishInflate() {
        // Remember how many views are there initially. All the rest of the
        // views are indicators buttons.
        mNonIndicatorButtonCount = getChildCount();
    }

    public void setTouchShot() {
        IconListPreference touch = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_touchshot_key");
        System.out.println("设置触摸模式");
    }

    public void initialize(Context context, PreferenceGroup preferenceGroup,
                           String[] preferenceFilters, RotateImageView.IndicatorClickListener listener) {
        setPreferenceGroup(preferenceGroup);
        IconListPreference pref;
        //加入快门声音和触摸拍照Indicator
        pref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_shotsound_key");
        // Shot sound is added before touch shot, and each only when the group has its key.
        if (pref != null)
            addIndicator(getContext(), pref, listener);

        pref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_touchshot_key");
        if (pref != null)
            addIndicator(getContext(), pref, listener);
        setupFilter(true);
        requestLayout();
        // Re-applies an orientation stored before initialization; the default 0 is skipped.
        if (mOrientation != 0) {
            setOrientation(mOrientation, false);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent m) {
        // Returning true whatever the children did makes the parent treat every touch here as
        // handled, so the rest of the gesture keeps coming to this bar.
        super.dispatchTouchEvent(m);
        return true;
    }

    public RotateImageView addIndicator(Context context,
                                        IconListPreference pref, RotateImageView.IndicatorClickListener listener) {
        RotateImageView indicator = super.addIndicator(context, pref, listener);
        indicator.setBackgroundResource(R.drawable.bg_pressed);
        return indicator;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Remember the requested orientation.
        mOrientation = orientation;

        super.setOrientation(orientation, animation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        // With fewer than two children nothing is laid out.
        if (childCount < 2) {
            return;
        }
        int width = r - l;
        int height = b - t;

        // Two icons across three equal gaps: a width of 400 with a 60-pixel icon gives (400-120)/3
        // = 93, and a height of 200 gives (200-120)/3 = 26 for sIconSpaceH.
        sIconSpace = (width - sIconSize * 2) / 3;
        System.out.println("数目：" + sIconSpace);
        sIconSpaceH = (height - sIconSize * 2) / 3;
        // Each of the first two children takes half the width and the whole height, whatever
        // sIconSize is; children past index 1 get no position here.
        getChildAt(0).layout(0, 0, width / 2, height);
        getChildAt(1).layout(width / 2, 0, width, height);
        // The background colors are set again on every layout pass.
        getChildAt(0).setBackgroundColor(getResources().getColor(R.color.纯黄));
        getChildAt(1).setBackgroundColor(getResources().getColor(R.color.果冻绿));
    }

    public void setEnabled(boolean enabled) {
        // This only forwards to IndicatorControl; no child view is toggled separately here.
        super.setEnabled(enabled);
    }

    /**
     * The popup is dismissed before the listener is notified, the same order as in
     * SecondLevelIndicatorControlBar.
     */
    public void finishSecondBar() {
        // 关闭设置popup并通知监听者
        dismissSettingPopup();
        mOnIndicatorEventListener.onIndicatorEvent(
                OnIndicatorEventListener.EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR);
    }
}
