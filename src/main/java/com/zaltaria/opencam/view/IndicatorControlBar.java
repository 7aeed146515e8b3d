/*
 * Lays out the bottom row of quick-setting buttons, adding indicators for flash, focus, white
 * balance, timer and exposure plus the camera picker, each only when the group holds that
 * preference. onFinishInflate counts the children that came from XML and wires the second-level
 * icon. initialize then adds indicator buttons as further children, and onLayout spreads all of
 * them evenly across the width with the second-level icon last. Tapping that icon closes any open
 * popup and asks the event listener to switch to the second-level bar. getCameraType reads the
 * stored camera id to report front or back, and every touch is consumed by the bar.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.BaseCamera;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.setting.pref.IconListPreference;
import com.zaltaria.opencam.setting.pref.ListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

public class IndicatorControlBar extends IndicatorControl implements
        View.OnClickListener {
    private static final String TAG = "IndicatorControlBar";

    public static final int ICON_SPACING = Util.dpToPixel(16);

    public IndicatorControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int mOrientation = 0; // 设置默认的方向
    int mNonIndicatorButtonCount; // 非指示器的按钮
    private View mSecondLevelIcon; // 打开第二层指示器的按钮

    @Override
    protected void onFinishInflate() {
        // Children inflated from XML are counted here: the second-level icon, which onLayout puts
        // after the indicators added later.
        mNonIndicatorButtonCount = getChildCount();
        mSecondLevelIcon = findViewById(R.id.second_level_indicator_bar_icon);
        mSecondLevelIcon.setOnClickListener(this);
    }

    /**
     * 初始化操作栏 (显示指示器符号)
     *
     * @param context     活动上下文
     *                    <p>
     * @param group       所有的参数
     * @param keys        参数主键
     * @param listener    每一个指示器的监听
     */
    public void initialize(Context context, PreferenceGroup group,
                           String[] keys, RotateImageView.IndicatorClickListener listener) {// 初始化
        // Must come first, since each lookup below reads mPreferenceGroup.
        setPreferenceGroup(group);
        /**
         * 说明：
         * 目前只添加几个常用的按钮，最多5个。
         */

        //闪光灯
        IconListPreference flashModePref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_flashmode_key");
        // A missing preference just leaves its button out, and onLayout spaces whatever was added.
        if (flashModePref != null) {
            addIndicator(getContext(), flashModePref, listener);
        }

        //1.对焦模式
        IconListPreference focusModePref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_focusmode_key");
        if (focusModePref != null) {
            addIndicator(getContext(), focusModePref, listener);
        }

        //2.白平衡
        IconListPreference whiteBalancePref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_whitebalance_key");
        if (whiteBalancePref != null) {
            addIndicator(getContext(), whiteBalancePref, listener);
        }

        //3.定时器
        IconListPreference timerPref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_timer_key");
        if (timerPref != null) {
            addIndicator(getContext(), timerPref, listener);
        }

        //4.曝光
        IconListPreference exposurePref = (IconListPreference) mPreferenceGroup
                .findPreference("pref_camera_exposure_key");
        if (exposurePref != null) {
            addIndicator(getContext(), exposurePref, listener);
        }

        //*.镜头切换
        initializeCameraPicker();
        // Null when the group has no camera-id preference.
        if (mCameraPicker != null) {
            mCameraPicker.setBackgroundResource(R.drawable.bg_pressed);
        }
        setupFilter(true);//是否开启滤镜
        // Asks for a new layout so onLayout places the children just added.
        requestLayout();
    }

    /**
     * 获取摄像头类型（前置/后置）
     */
    public BaseCamera.CameraType getCameraType() {
        ListPreference pref = mPreferenceGroup
                .findPreference("pref_camera_id_key");
        BaseCamera.CameraType type;
        // Without a camera-id preference, the back camera is assumed.
        if (pref == null) {
            type = BaseCamera.CameraType.BACK;
        } else {
            // Read straight from the shared preferences under the same key, defaulting to "BACK";
            // any other stored string maps to FRONT.
            String cameraType = pref.getSharedPreferences().getString(
                    "pref_camera_id_key", "BACK");
            if ("BACK".equals(cameraType)) {
                type = BaseCamera.CameraType.BACK;
            } else {
                type = BaseCamera.CameraType.FRONT;
            }
        }
        return type;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 消费所有触摸事件
        super.dispatchTouchEvent(event);
        // Returning true even when no child handled the event keeps the whole gesture inside the
        // bar.
        return true;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        mOrientation = orientation;
        super.setOrientation(orientation, animation);
    }

    /**
     * The second-level icon: the popup closes and the second-level bar opens in place of this one.
     */
    @Override
    public void onClick(View v) {
        dismissSettingPopup();
        // mOnIndicatorEventListener is used without a null check, so it must be set before the
        // icon can be tapped.
        mOnIndicatorEventListener.onIndicatorEvent(
                OnIndicatorEventListener.EVENT_ENTER_SECOND_LEVEL_INDICATOR_BAR);
    }

    @Override
    public RotateImageView addIndicator(Context context,
                                        IconListPreference pref,
                                        RotateImageView.IndicatorClickListener listener) {// 添加操作
        RotateImageView button = super.addIndicator(context, pref, listener);
        // Also copies the preference's enabled state, so a newly added button matches it before
        // any popup opens.
        button.setBackgroundResource(R.drawable.bg_pressed); // 设置指示器按下后的背景
        button.setIndicatorChangeListener(listener);
        button.setEnabled(pref.isEnabled());
        return button;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // With fewer than two children nothing is laid out, and the second-level icon keeps its
        // previous position.
        if (count < 2)
            return;

        // If the icons are wider in total than the bar, the gap below goes negative and the icons
        // overlap.
        int width = r - l;
        int height = b - t;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏状态
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int iconSize = height;
            System.out.println("数目：" + count);
            // Every child, the second-level icon included, takes an icon and a gap. Example: width
            // 720, no padding, 5 children, height 120 gives a gap of (720 - 5*120)/6 = 20, so icons
            // start at x = 20, 160, 300 and so on.
            int spaceBetweenButton = (width - paddingLeft - paddingRight - count
                    * iconSize)
                    / (count + 1);// 计算出按钮间距
            int offset = paddingLeft + spaceBetweenButton;
            // Children go left to right in the reverse of the order they were added, so on a first
            // initialize the camera picker, added last, lands leftmost.
            for (int i = count - 1; i >= mNonIndicatorButtonCount; i--) { // 类似于清扫机的遍历布局摆放
                System.out.println("开始：" + offset);
                getChildAt(i).layout(offset, 0, offset + iconSize, iconSize); // 动态摆放底部的组件
                offset += iconSize + spaceBetweenButton;
            }
            // offset now sits one gap past the last indicator, so the second-level icon takes the
            // final slot.
            mSecondLevelIcon.layout(offset, 0, offset + iconSize, iconSize);
        } else {// 横屏状态
            int paddingLeft = getPaddingLeft();
            int iconSize = height;
            // The bar is the same row as in portrait (camera_main has one layout for both), so
            // every button is placed the same way.
            int spaceBetweenButton = (width - paddingLeft - getPaddingRight() - count * iconSize)
                    / (count + 1);
            int offset = paddingLeft + spaceBetweenButton;
            for (int i = count - 1; i >= mNonIndicatorButtonCount; i--) {
                getChildAt(i).layout(offset, 0, offset + iconSize, iconSize);
                offset += iconSize + spaceBetweenButton;
            }
            mSecondLevelIcon.layout(offset, 0, offset + iconSize, iconSize);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Defers to IndicatorControl, which keeps each IndicatorButton disabled while its
        // preference is off.
        super.setEnabled(enabled);
    }
}
