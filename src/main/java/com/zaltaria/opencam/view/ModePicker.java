/*
 * ModePicker wraps one ModePickerButton and routes its events: a tap on the button or on this
 * layout opens the button's popup and turns auto focus off through FocusManager, and dismissing
 * the popup tells an optional listener before turning auto focus back on. A mode chosen in the
 * popup is passed to the registered OnModeItemClickListener, and rotation and enabled state go to
 * the button. initialize must run before disMiss, showPop, isShown or setEnabled, since these use
 * the button without a null check.
 */
package com.zaltaria.opencam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.fix.camera.FocusManager;
import com.zaltaria.opencam.setting.pref.PreferenceGroup;

/**
 * A view that holds the camera mode picker button.
 */
public class ModePicker extends RelativeLayout implements Rotatable, View.OnClickListener,
        PopupWindow.OnDismissListener {

    public static int ALPHA_ENABLE = 255;
    /**
     * Truncating cast: 255 * 0.5 = 127.5, so the dimmed alpha is 127.
     */
    public static int ALPHA_DISABLE = (int) (ALPHA_ENABLE * 0.5);
    public ModePickerButton button;

    public ModePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        showPop();
    }

    public void initialize(Context context, PreferenceGroup group) {
        // The null check makes repeated calls no-ops, so a later call's group is ignored and the
        // button is never added twice.
        if (button == null) {
            button = new ModePickerButton(getContext(), R.drawable.btn_camera_mode_selector, group);
            button.setOnClickListener(this);
            // The button leaves touches to its parent (its onTouchEvent returns false): a tap
            // clicks here.
            setOnClickListener(this);
            button.setOnDismissListener(this);
            button.setOnModeChangeListener(new ModePickerButton.OnModeChangeListener() {
                @Override
                public void onModeItemChange(int modeId) {
                    // A listener must be set before the first mode change, as this call has no
                    // null guard.
                    mOnModeItemClickListener.onModeItemClick(modeId);
                }
            });
            addView(button);
        }
    }

    public interface OnModeItemClickListener {
        void onModeItemClick(int id);

        void onModePickerClick();
    }

    private OnModeItemClickListener mOnModeItemClickListener;

    public void setOnModeItemClickListener(OnModeItemClickListener onModeItemClickListener) {
        mOnModeItemClickListener = onModeItemClickListener;
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        if (button != null) {
            button.setOrientation(orientation, animation);
        }
    }

    /**
     * Hide the popup.
     */
    public void disMiss() {
        button.disMiss();
    }

    /**
     * Show the popup and turn off auto focus.
     */
    public void showPop() {
        button.showPopWindows();
        FocusManager.closeAutoFocus();
    }

    @Override
    public boolean isShown() {
        // Reports whether the button's popup is showing, not whether this view is visible.
        return button.isShowing();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            // Only the button is dimmed; super.setEnabled below updates this layout's enabled
            // state.
            button.setAlpha(ALPHA_ENABLE);
        } else {
            button.setAlpha(ALPHA_DISABLE);
        }
        super.setEnabled(enabled);
    }

    private PopupWindow.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    /**
     * 隐藏pop的时候，重新打开对焦
     */
    @Override
    public void onDismiss() {
        // Auto focus is reopened whether or not a dismiss listener is registered.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        FocusManager.openAutoFocus();
    }

}
