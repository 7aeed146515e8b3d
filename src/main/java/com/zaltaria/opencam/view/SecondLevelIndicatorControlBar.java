/*
 * Lays out a horizontal second-level settings bar with a close button at the left edge, one
 * indicator for each preference the group contains, spread evenly after it, and an
 * advanced-settings button near the right edge. onFinishInflate records how many children came
 * from the layout, and onLayout treats every child from that count onward as an indicator, so
 * inflation must finish before initialize adds indicators. Both buttons leave the bar through
 * finishSecondBar, which dismisses any open settings popup and then tells the event listener the
 * bar is being left. Touch events are always reported as consumed.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.setting.activity.OptionsMain;
import com.zaltaria.opencam.setting.pref.IconListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

/**
 * 第二层指示器
 *
 */
public class SecondLevelIndicatorControlBar extends IndicatorControl {

    private static final String TAG = "SecondLevelIndicatorControlBar";

    private View mCloseIcon;
    private View mAdvancedSettings;

    /**
     * Child count right after inflation; onLayout places children from this index to the end in a
     * row between the close and advanced buttons.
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
    private Context mContext;

    public SecondLevelIndicatorControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // These sizes are static, so all instances of this class share them and the latest
        // constructor call or layout pass decides their values.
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

        mCloseIcon = findViewById(R.id.back_to_first_level);
        mCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finishSecondBar();
            }
        });

        mAdvancedSettings = findViewById(R.id.advanced_settings);
        mAdvancedSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the tap, closes this bar, then starts the options activity from
                // mContext.
                Umeng.UserAction.shootLayExpertBtn(mContext);
                finishSecondBar();
                Intent intent = new Intent();
                intent.setClass(view.getContext(), OptionsMain.class);
                mContext.startActivity(intent);
            }
        });
    }

    public void initialize(Context context, PreferenceGroup preferenceGroup,
                           String[] preferenceFilters, RotateImageView.IndicatorClickListener listener) {
        setPreferenceGroup(preferenceGroup);
        IconListPreference pref;

        // Each key is added only when the group holds it, in this fixed order, so the bar gets up
        // to three indicators from these keys.
        pref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_shotsound_key");
        if (pref != null)
            addIndicator(getContext(), pref, listener);

        pref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_touchshot_key");
        if (pref != null)
            addIndicator(getContext(), pref, listener);

        pref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_debounce_key");
        if (pref != null)
            addIndicator(getContext(), pref, listener);

        initializeCameraPicker();

        if (mCameraPicker != null) {
            mCameraPicker.setBackgroundResource(R.drawable.bg_pressed);
        }

        setupFilter(true);

        requestLayout();

        // Re-applies an orientation stored by an earlier setOrientation call now that the
        // indicators exist; the default 0 is not re-applied.
        if (mOrientation != 0) {
            setOrientation(mOrientation, false);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent m) {
        // Returning true whether or not a child handled the event makes the parent treat every
        // touch on the bar as consumed, so the rest of the gesture keeps arriving here.
        super.dispatchTouchEvent(m);
        return true;
    }

    public RotateImageView addIndicator(Context context,
                                        IconListPreference pref, RotateImageView.IndicatorClickListener listener) {
        RotateImageView indicator = super.addIndicator(context, pref, listener);
        indicator.setBackgroundResource(R.drawable.bg_pressed);
        return indicator;
    }

    /**
     * The stored value lets initialize re-apply the orientation after indicators are added.
     */
    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Remember the requested orientation.
        mOrientation = orientation;

        super.setOrientation(orientation, animation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int top = 0;
        int bottom = b - t;
        int childCount = getChildCount();
        // With fewer than two children nothing is arranged and the earlier positions stay.
        if (childCount < 2) {
            return;
        }
        int width = r - l;
        int left = mCloseIcon.getMeasuredHeight();

        // The close icon is square, using its measured height as its width, and sits against the
        // left edge; the indicators follow it.
        mCloseIcon
                .layout(left - mCloseIcon.getMeasuredHeight(), top, left, bottom);
        // This is the right edge of the first indicator, so that indicator starts at the close
        // icon's width plus the padding.
        left += (sIconSize + sIndicatorPadding);
        System.out.println("offset:" + left);

        // Example: width 600, close icon 60, padding 10, icon 60, five children give 600-60-20-240
        // = 280, and 280/3 = 93; indicators then span 70-130, 223-283 and 376-436.
        int spaceExceptIcon = (width - mCloseIcon.getMeasuredHeight()
                - sIndicatorPadding - sIndicatorPadding - (childCount - 1)
                * sIconSize);
        // With no indicator (only the close and advanced buttons) the space is one gap.
        sIconSpace = spaceExceptIcon / Math.max(childCount - 2, 1);
        System.out.println("sIconSpace:" + sIconSpace);

        for (int i = mNonIndicatorButtonCount; i <= childCount - 1; ++i) {
            View v = getChildAt(i);
            v.layout(left - sIconSize, top, left, bottom);
            left += (sIconSize + sIconSpace);
        }

        // The advanced button is right-aligned one gap in from the right edge; with the numbers
        // above it spans 447 to 507.
        mAdvancedSettings.layout(width - sIconSpace - sIconSize, top, width
                - sIconSpace, bottom);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The close icon follows the bar's enabled state; the advanced-settings button is not
        // changed here.
        mCloseIcon.setEnabled(enabled);
    }

    public void finishSecondBar() {
        // 关闭设置popup并通知监听者
        dismissSettingPopup();
        mOnIndicatorEventListener.onIndicatorEvent(
                OnIndicatorEventListener.EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR);
    }
}
