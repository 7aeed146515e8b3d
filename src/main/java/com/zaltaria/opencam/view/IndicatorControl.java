/*
 * Base layout that owns the camera's indicator buttons, building one per icon-list preference of a
 * PreferenceGroup and relaying their events. addIndicator makes a SwitchIndicatorButton for switch
 * preferences and an IndicatorButton otherwise, caches it by preference id and adds it as a child;
 * the camera picker is cached separately. A changed setting from any IndicatorButton comes back
 * through onSettingChanged and is forwarded by id to the listener given to setListener. Group-wide
 * calls such as orientation, enabling, override, reload and popup dismissal fan out over the
 * cached buttons or the children. setPreferenceGroup must run before addControls,
 * initializeCameraPicker or reloadPreferences, which read the group.
 */
package com.zaltaria.opencam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.setting.pref.CameraPreference;
import com.zaltaria.opencam.setting.pref.IconListPreference;
import com.zaltaria.opencam.setting.pref.ListPreference;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;
import com.zaltaria.opencam.setting.pref.SwitchPreference;

import java.util.HashMap;
import java.util.Map;

public abstract class IndicatorControl extends RelativeLayout implements
        IndicatorButton.Listener, Rotatable {
    private static final String TAG = "IndicatorControl";
    /**
     * Receives each changed preference id; while it is null, changes are dropped.
     */
    private CameraPreference.OnPreferenceChangedListener mListener;

    public IndicatorControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected OnIndicatorEventListener mOnIndicatorEventListener;

    /**
     * 镜头切换按钮
     */
    protected NormalIndicatorButton mCameraPicker;
    /**
     * Keyed by view id; filled by initializeCameraPicker.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, NormalIndicatorButton> mNormalIndicators = new HashMap<Integer, NormalIndicatorButton>();
    /**
     * Keyed by preference id, which addIndicator also uses as the view id, so each preference gets
     * one button however often it is added.
     */
    @SuppressLint("UseSparseArrays")
    Map<Integer, RotateImageView> mIndicators = new HashMap<Integer, RotateImageView>(
            10);

    /**
     * 参数项
     */
    protected PreferenceGroup mPreferenceGroup;

    /**
     * 设置参数变化的监听
     *
     * @param listener
     */
    public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
        mListener = listener;
        // Only buttons created so far get the listener directly; IndicatorButtons added later
        // still reach it through onSettingChanged, which reads mListener.
        for (NormalIndicatorButton button : mNormalIndicators.values()) {
            button.setListener(listener);
        }
        for (RotateImageView indicator : mIndicators.values()) {
            if (indicator instanceof SwitchIndicatorButton) {
                ((SwitchIndicatorButton) indicator).setListener(listener);
            }
        }
    }

    /**
     * 设置转动角度
     *
     * @param orientation 转动角度
     * @param animation 是否有动画
     */
    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Only Rotatable children turn; any other child keeps its orientation.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof Rotatable) {
                ((Rotatable) view).setOrientation(orientation, animation);
            }
        }
    }

    public void setOnIndicatorEventListener(OnIndicatorEventListener listener) {
        mOnIndicatorEventListener = listener;
    }

    public void setPreferenceGroup(PreferenceGroup group) {
        mPreferenceGroup = group;
    }

    protected void addControls(String[] keys,
            RotateImageView.IndicatorClickListener listener) {
        // A null keys array adds nothing, and keys missing from the group are skipped. Each found
        // preference is cast to IconListPreference, so every key must name one.
        if (null != keys) {
            for (int i = 0; i < keys.length; i++) {
                IconListPreference pref = (IconListPreference) mPreferenceGroup
                        .findPreference(keys[i]);
                if (pref != null) {
                    addIndicator(getContext(), pref, listener);
                }
            }
        }

    }

    /**
     * 初始化镜头
     */
    protected void initializeCameraPicker() {
        ListPreference pref = mPreferenceGroup
                .findPreference("pref_camera_id_key");
        // Without a camera-id preference, mCameraPicker keeps its previous value, which may be
        // null; callers check for that.
        if (pref != null) {
            mCameraPicker = mNormalIndicators.get(R.id.indicator_camera_picker);
            // The picker is created once and reused, while initialize and setEnabled run again on
            // every call.
            if (mCameraPicker == null) {
                mCameraPicker = new NormalIndicatorButton(getContext(),
                        R.drawable.ic_switch_camera_holo_light);
                mCameraPicker.setId(R.id.indicator_camera_picker);
                mNormalIndicators.put(R.id.indicator_camera_picker,
                        mCameraPicker);
                addView(mCameraPicker);
            }
            mCameraPicker.initialize(pref);
            mCameraPicker.setEnabled(pref.isEnabled());
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    public RotateImageView addIndicator(Context context,
                                        IconListPreference pref,
                                        RotateImageView.IndicatorClickListener listener) { // 添加指示符
        // Because buttons are reused by id, a second call for the same preference re-binds the
        // existing button instead of adding another child.
        int id = pref.getId();
        RotateImageView button = mIndicators.get(id);
        if (button == null) { // 控件没有被初始化
            if (pref instanceof SwitchPreference) {
                button = new SwitchIndicatorButton(context, pref,
                        pref.getLargeIconIds());
            } else {
                button = new IndicatorButton(context, pref);
            }
            button.setId(id);
            mIndicators.put(id, button);
            addView(button);
        }
        // Every path re-initializes the button with the given preference. Anything other than an
        // IndicatorButton is treated as a SwitchIndicatorButton, matching the two types created
        // above, and only IndicatorButtons report changes back to this control.
        if (button instanceof IndicatorButton) {
            ((IndicatorButton) button).initialize(pref);
            ((IndicatorButton) button).setSettingChangedListener(this);
        } else {
            ((SwitchIndicatorButton) button).initialize(pref,
                    pref.getLargeIconIds());
            button.setContentDescription(pref.getTitle());
        }

        button.setIndicatorChangeListener(listener);
        return button;
    }

    // 当参数变化时,调用参数监听器
    @Override
    public void onSettingChanged(int id) {
        if (mListener != null) {
            mListener.onSharedPreferenceChanged(id);
        }
    }

    /**
     * 如果弹出窗口打开则隐藏
     *
     * @return TRUE 弹出窗口已打开
     */
    public boolean dismissSettingPopup() {
        for (RotateImageView v : mIndicators.values()) {
            if (v instanceof AbstractIndicatorButton) {
                // Stops at the first button that reports an open popup, so at most one popup
                // closes per call; false means none was open.
                boolean value = ((AbstractIndicatorButton) v).dismissPopup();
                if (value) {
                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得正在显示的设置弹出窗口
     *
     * @return 正在显示的弹出窗口,没有则返回 null
     */
    public View getActiveSettingPopup() {
        // Returns the first non-null popup found; HashMap iteration order is not defined, so if
        // several popups exist any one of them may be returned.
        for (RotateImageView v : mIndicators.values()) {
            if (v instanceof AbstractIndicatorButton) {
                AbstractSettingPopup result = ((AbstractIndicatorButton) v)
                        .getPopupWindow();
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 覆盖指定指标的值
     *
     * @param key   指标参数的键
     * @param value 指标参数的值
     * @param enable TURE 指标可用
     */
    public void overrideSettings(String key, String value, boolean enable) {
        // Every indicator gets the call and decides for itself whether the key is its own.
        for (RotateImageView b : mIndicators.values()) {
            if (b instanceof AbstractIndicator) {
                ((AbstractIndicator) b).overrideSettings(key, value, enable);
            }
        }
    }

    /**
     * 重置偏好设置.
     */
    public void reloadPreferences() {
        // Group values are reloaded first so that each button's reloadPreference reads fresh
        // values.
        mPreferenceGroup.reloadValue();
        for (RotateImageView b : mIndicators.values()) {
            if (b instanceof AbstractIndicatorButton) {
                ((AbstractIndicatorButton) b).reloadPreference();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // An IndicatorButton stays disabled while its preference is, even when the control is
            // enabled; other RotateImageView children follow the flag directly.
            if (v instanceof IndicatorButton) {
                v.setEnabled(enabled
                        && ((IndicatorButton) v).getPreferenceEnabled());
            } else if (v instanceof RotateImageView) {
                v.setEnabled(enabled);
            }
        }
        if (mCameraPicker != null) {
            mCameraPicker.setEnabled(enabled);
        }
    }

    public void setupFilter(boolean enabled) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Children that are not TwoStateImageView are left untouched.
            if (v instanceof TwoStateImageView) {
                ((TwoStateImageView) v).enableFilter(enabled);
            }
        }
    }
}
