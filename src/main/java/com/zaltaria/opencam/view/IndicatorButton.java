/*
 * Shows one icon-list camera setting as a button whose icon reflects the current or overridden
 * value, and opens a BasicSettingPopup below the indicator bar to change it. initialize stores the
 * preference, refreshes the icon and reads the popup margin. showPopup, dismissPopup and
 * reloadPreference each run updateView, so the icon follows press state and popup visibility. When
 * the popup reports a change, onSettingChanged refreshes the icon, passes the preference id to the
 * settings listener and then notifies the click listener. overrideSettings pins a value and
 * enabled state for one key until a later call for any key clears it.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.setting.pref.IconListPreference;

import us.renbenix.common.log.GLogger;

/**
 * 指示器按钮
 */
public class IndicatorButton extends AbstractIndicatorButton implements
        BasicSettingPopup.Listener, ModePickerPopup.Listener, AbstractIndicator {
    private static final String TAG = "IndicatorButton";
    private int mPopMargin = 0;

    public interface Listener {
        void onSettingChanged(int id);
    }

    private IconListPreference mPreference;
    /**
     * Value forced by overrideSettings; while it is non-null, updateView shows its icon instead of
     * the stored value's.
     */
    private String mOverrideValue;
    private Listener mListener;

    /**
     * Only stores the preference; no icon is set until initialize or reloadPreference runs
     * updateView.
     */
    public IndicatorButton(Context context, IconListPreference pref) {
        super(context);
        mPreference = pref;
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    public void initialize(IconListPreference pref) {
        mPreference = pref;
        reloadPreference();
        mPopMargin = Util.dpToPixel((int) getResources().getDimension(R.dimen.setting_popup_right_margin));
    }

    @Override
    public void reloadPreference() {
        updateView();
        super.reloadPreference();
    }

    public String getKey() {
        return mPreference.getKey();
    }

    public boolean getPreferenceEnabled() {
        return mPreference.isEnabled();
    }

    @Override
    public void overrideSettings(String key, String value, boolean enable) {
        // Cleared on every call, so an override for this key is lost as soon as overrideSettings
        // runs for any other key.
        mOverrideValue = null;
        if (key.equals(getKey())) {
            mOverrideValue = value;
            // The enabled flag also goes into the preference itself, which updateView reads back
            // through isEnabled.
            mPreference.setEnable(enable);
            setEnabled(enable);
        }
        // Runs even when the key is not ours, so a cleared override shows the stored value's icon
        // again.
        reloadPreference();
    }

    @Override
    public boolean dismissPopup() {
        boolean value = super.dismissPopup();
        updateView();
        return value;
    }

    @Override
    protected void showPopup() {
        super.showPopup();
        updateView();
    }

    /**
     * 根据不同的配置显示不同的图标
     */
    private void updateView() {
        // 获取指定的图标的值
        int[] iconIds = mPreference.getLargeIconIds();
        // With large icons, the index comes from the override value if one is set, otherwise from
        // the stored value. Example: values {off, on, auto} with stored value on give index 1, and
        // that index is then used in both icon arrays, so each array needs one entry per value.
        if (iconIds != null) {
            int index;
            if (mOverrideValue == null) {
                index = mPreference.findIndexOfValue(mPreference.getValue()); // 在目前可用的列表中查找当前值的下标
                if (index == -1) {
                    GLogger.e(TAG, "Fail to find override value=" + mOverrideValue);
                    mPreference.print();
                    // An unknown stored value falls back to the first icon instead of leaving the
                    // view unchanged.
                    index = 0;
                }
            } else {
                index = mPreference.findIndexOfValue(mOverrideValue); // 在目前可用的列表中查找当前值的下标
                if (index == -1) {
                    GLogger.e(TAG, "Fail to find override value=" + mOverrideValue);
                    mPreference.print();
                    // An unknown override value leaves both the icon and the enabled state as they
                    // were, because this return skips setImageResource and setEnabled.
                    return;
                }
            }
            // When not pressed, the normal icon set wins; while pressed, or when there is no
            // normal set, the large icon at the same index is shown.
            if ((mPreference.getIconIds() != null) && (!isPressed())) { // 设置为状态选择器
                setImageResource(mPreference.getIconIds()[index]);
            } else {
                setImageResource(iconIds[index]);
            }
        } else if (!mPreference.isEnabled()) {
            // Without large icons, a disabled preference shows its single icon. An enabled one
            // shows the first normal icon while its value differs from the default and it is not
            // pressed, and the single icon otherwise.
            setImageResource(mPreference.getSingleIcon());
        } else if ((!(mPreference.getDefaultValue().equals(mPreference.getValue()))) && (!isPressed())) {
            // 设置为状态选择器
            setImageResource(mPreference.getIconIds()[0]);
        } else {
            setImageResource(mPreference.getSingleIcon());
        }
        // Reached on every path except the unknown-override return, keeping the view's enabled
        // state in step with the preference.
        setEnabled(mPreference.isEnabled());
    }

    @Override
    protected void initializePopup() {
        // Util.initialize runs only when the cached height exceeds the width; the side test below
        // compares against Util.SCREEN_WIDTH.
        if (Util.SCREEN_HEIGHT > Util.SCREEN_WIDTH) { // 拿到屏幕
            Util.initialize(getContext());
        }
        // The popup is inflated and placed once, and later calls only re-bind it to the current
        // preference and listener. Its top margin is the indicator bar's current height, so if
        // that bar has not been laid out yet (height 0) the popup sits at the top of bottom_bar.
        if (mPopup == null) {
            System.out.println("初始化操作组件1");
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup root = (ViewGroup) getRootView().findViewById(
                    R.id.bottom_bar);
            mPopup = (BasicSettingPopup) inflater.inflate(R.layout.basic_setting_popup,
                    root, false);
            // Inflating with root but attachToRoot false gives the popup layout params of root's
            // type, which the RelativeLayout.LayoutParams casts below depend on.
            root.addView(mPopup); // 添加视图到底部bar
            int topMargin = getRootView().findViewById(R.id.indicator_bar).getHeight();
            int popLength = 160;
            System.out.println("距离左边：" + getLeft() + ",距离顶部：" + topMargin + ",pop的宽:"
                    + popLength);
            // A button in the left half lines up the popup's left edge with its own; one in the
            // right half pins the popup to the parent's right edge. Example: on a screen 1080
            // wide, left 300 gives leftMargin 300, while left 700 takes the right branch.
            if (getLeft() < Util.SCREEN_WIDTH / 2) { // 在屏幕左边
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopup
                        .getLayoutParams();
                params.topMargin = topMargin;
                params.leftMargin = getLeft(); // 重新配置弹出窗口在父布局中的位置
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mPopup.setLayoutParams(params);
            } else { // 在屏幕右边
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPopup
                        .getLayoutParams();
                params.topMargin = topMargin;
                params.rightMargin = 0;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mPopup.setLayoutParams(params);
            }
        }
        ((BasicSettingPopup) mPopup).initialize(mPreference);
        ((BasicSettingPopup) mPopup).setSettingChangedListener(this);
    }

    // 设置变化的监听
    @Override
    public void onSettingChanged() {
        // Order matters: the icon is refreshed first, then the settings listener receives the
        // preference id, then the click listener learns which button's popup item was chosen.
        reloadPreference();
        if (mListener != null) {
            mListener.onSettingChanged(mPreference.getId());
        }
        if (mClickListener != null) { // 通知监听器弹出窗口点击事件
            mClickListener.onPopItemClick(this);
        }
    }
}
