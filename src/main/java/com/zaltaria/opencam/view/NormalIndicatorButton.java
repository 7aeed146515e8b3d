package com.zaltaria.opencam.view;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.setting.pref.CameraPreference;
import com.zaltaria.opencam.setting.pref.ListPreference;

/**
 * Indicator button. As the camera picker, each click moves to the next camera id in the
 * preference's entry values.
 */
public class NormalIndicatorButton extends RotateImageView implements View.OnClickListener {
    private final static String TAG = NormalIndicatorButton.class.getSimpleName();

    private ListPreference mPreference;
    private CameraPreference.OnPreferenceChangedListener mListener;

    public NormalIndicatorButton(Context context, int imageRes) {
        super(context);
        setImageResource(imageRes);
    }

    public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
        mListener = listener;
    }

    public void initialize(ListPreference pref) {
        mPreference = pref;
        setOnClickListener(this);
        setVisibility(View.VISIBLE);
        // Some preference should be disable sometime
        setClickable(pref.isEnabled());
    }

    public void setCameraId(int id) {
        // Stored as the entry value at the id, "BACK" for 0 and "FRONT" for 1, the form its readers
        // use.
        mPreference.setValueIndex(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.indicator_camera_picker: {
            int index = mPreference.findIndexOfValue(mPreference.getValue());
            CharSequence[] entryValues = mPreference.getEntryValues();
            // This wraps around. With entry values {"BACK","FRONT"} and current "FRONT", the index
            // becomes (1+1)%2=0, giving camera 0.
            index = (index + 1) % entryValues.length;
            // The camera id is the index of its entry value.
            int cameraId = index;
            mListener.onCameraPickerClicked(cameraId);
            // Camera 0 is logged as BACK, and any other id as FRONT.
            Umeng.UserAction.indicatorBarChange(getContext(), mPreference.getKey(), cameraId == 0 ?"BACK":"FRONT");
            break;
        }
        default:
            break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        // A disabled camera picker shows a toast, rotated by mCurrentDegree, instead of handling
        // the touch. The context must be an Activity.
        if (!isEnabled() && getId() == R.id.indicator_camera_picker) {
            new RotateTextToast((Activity) getContext(),
                    R.string.not_support_switch_camera, mCurrentDegree).show();
            ret = false;
        } else
            ret = super.onTouchEvent(event);

        return ret;
    }


}
