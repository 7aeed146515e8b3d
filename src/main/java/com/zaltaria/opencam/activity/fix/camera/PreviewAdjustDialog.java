/*
 * A small non-cancelable dialog, pinned to the right edge without dimming the screen behind it,
 * for fixing the preview's rotation. It keeps a degree value that the "wrong" button advances in
 * 90-degree steps and pushes to the AdjustPreviewListener each time. The current degree is also
 * pushed when a listener is set and again on show. The "right" button reports the final degree and
 * closes. Each button also records a user-action statistic under the back or front camera,
 * depending on the stored camera type.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.view.RotateLayout;

import us.renbenix.common.log.GLogger;

public class PreviewAdjustDialog extends Dialog {

    private static final String TAG = "PreviewAdjustDialog";
    public static final int ADJUST_PREIVEW_RIGHT = 1;
    public  static final int ADJUST_PREIVEW_WRONG = 2;
    /**
     * Cycles through 0, 90, 180 and 270, starting at 0.
     */
    private int mDegree = 0;
    /**
     * Only the one-argument constructor reads the saved type; the theme constructor leaves BACK.
     */
    private BaseCamera.CameraType mCameraType = BaseCamera.CameraType.BACK;

    private AdjustPreviewListener mListener = null;

    public void setListener(AdjustPreviewListener l) {
        GLogger.i(TAG, "PreviewAdjustDialog setListener:"+l);
        mListener = l;
        if(mListener != null){
            // Pushes the current angle right away so the preview matches the dialog before any
            // button is pressed.
            mListener.adjustPreview(mDegree);
        }
    }

    public PreviewAdjustDialog(Context context) {
        this(context,R.style.RenbeNixApiDialog);
        // Set after this(...) returns, which is after initView; the click handlers read the field
        // only when clicked, so they see this value.
        mCameraType = GApplication.getApplication().getComboPreferences().getCameraType();
    }

    public PreviewAdjustDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        initView();
    }

    private void initView() {
        final Window window = getWindow();
        window.setContentView(R.layout.adjust_preview_dialog_02);
        //渲染rotationlaout
        final RotateLayout rotateLayout=(RotateLayout)window.findViewById(R.id.lay_rotate);
        rotateLayout.setOrientation(0,false);
        Button btnSuccess = (Button)findViewById(R.id.btn_adjust_success);
        btnSuccess.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (mListener != null){
                    mListener.finishAdjustPreview(true,mDegree);
                }
                //umeng
                if(mCameraType == BaseCamera.CameraType.BACK){
                    Umeng.UserAction.backPrevAdjustLay(getContext(),ADJUST_PREIVEW_RIGHT);
                }
                else
                {
                    Umeng.UserAction.frontPrevAdjustLay(getContext(),ADJUST_PREIVEW_RIGHT);
                }
                dismiss();
            }
        });
        Button btnFail  = (Button)findViewById(R.id.btn_adjust_fail);
        btnFail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(mListener != null){
                    // Turns by one quarter, for example 270 + 90 = 360, and 360 % 360 = 0. The
                    // degree changes only while a listener is set.
                    mDegree += 90;
                    mDegree = mDegree%360;
                    mListener.adjustPreview(mDegree);
                    //umeng
                    if(mCameraType == BaseCamera.CameraType.BACK){
                        Umeng.UserAction.backPrevAdjustLay(getContext(),ADJUST_PREIVEW_WRONG);
                    }
                    else
                    {
                        Umeng.UserAction.frontPrevAdjustLay(getContext(),ADJUST_PREIVEW_WRONG);
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // The window attributes are changed after super.show(), and setAttributes applies them to
        // the showing window.
        super.show();
        if(mListener != null){
            GLogger.i(TAG, "adjustPreview : "+mDegree);
            mListener.adjustPreview(mDegree);
        }
        Window window = getWindow();
        WindowManager.LayoutParams wlp =  window.getAttributes();
        GLogger.i(TAG, "LayoutParams : "+ wlp.toString());
        wlp.gravity = Gravity.RIGHT;
        wlp.x = Util.dpToPixel(60);
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        GLogger.i(TAG, "LayoutParams : "+ wlp.toString());
        window.setAttributes(wlp);
    }
}
