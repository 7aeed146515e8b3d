/*
 * Popup view inside the mode picker layout that reports its own clicks to a listener. initialize
 * and setVisibility(VISIBLE) both call reloadPreference, which has no body here, and
 * setOrientation has none either, so none of them changes the view's state. Each onClick calls
 * onSettingChanged on the listener if one is set.
 */
package com.zaltaria.opencam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zaltaria.opencam.setting.pref.IconListPreference;

public class ModePickerPopup extends AbstractSettingPopup implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = ModePickerPopup.class.getSimpleName();

    private Listener mListener;

    public ModePickerPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void initialize(IconListPreference preference, int degree) {
        reloadPreference();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void reloadPreference() {
    }

    @Override
    public void setVisibility(int visibility) {
    	if (visibility == View.VISIBLE) {
    		reloadPreference();
    	}
    	super.setVisibility(visibility);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
    }

    public void setSettingChangedListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        reloadPreference();
        if (mListener != null) {
            mListener.onSettingChanged();
        }
    }

    public interface Listener {
        void onSettingChanged();
    }
}
