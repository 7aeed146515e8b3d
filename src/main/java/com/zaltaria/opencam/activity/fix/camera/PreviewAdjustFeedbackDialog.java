/*
 * A non-cancelable follow-up dialog that offers a close button and a feedback button. Each button
 * informs the AdjustPreviewListener when one is set and then always dismisses. The feedback button
 * also records a statistic under the back or front camera, using the stored camera type.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.common.Umeng;
import com.zaltaria.opencam.view.RotateLayout;

public class PreviewAdjustFeedbackDialog extends Dialog {
    /**
     * These values continue the 1 and 2 of PreviewAdjustDialog, because both dialogs pass their
     * codes to the same back/front statistic calls.
     */
    public  static final int ADJUST_PREIVEW_RETRY = 3;
    public  static final int ADJUST_PREIVEW_FEEDBACK= 4;
    private AdjustPreviewListener mListener = null;
    private BaseCamera.CameraType mCameraType = BaseCamera.CameraType.BACK;

    public void setListener(AdjustPreviewListener l) {
        mListener = l;
    }

    public PreviewAdjustFeedbackDialog(Context context) {
        this(context,R.style.RenbeNixApiDialog);
        // Assigned after this(...) has run initView; the feedback handler reads it at click time,
        // so it sees this value.
        mCameraType = GApplication.getApplication().getComboPreferences().getCameraType();
    }

    public PreviewAdjustFeedbackDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
        initView();
    }

    private void initView() {
        final Window window = getWindow();
        window.setContentView(R.layout.adjust_preview_dialog_03);
        //渲染rotationlaout
        final RotateLayout rotateLayout=(RotateLayout)window.findViewById(R.id.lay_rotate);
        rotateLayout.setOrientation(0,false);
        Button btnClose = (Button)findViewById(R.id.btn_title_close);
        btnClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (mListener != null){
                    //umeng stat
                    Umeng.UserAction.adjustTipsFeedBackBtn(getContext(),1);
                    mListener.cancelAdjustPreview();
                }
                dismiss();
            }
        });
        Button btnFeedback = (Button)findViewById(R.id.btn_adjust_feedback);
        btnFeedback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(mListener != null){
                    Umeng.UserAction.adjustTipsFeedBackBtn(getContext(),0);
                    mListener.adjustPreivewFeedback();
                }
                // Unlike the first statistic, this one is recorded even without a listener.
                if(mCameraType == BaseCamera.CameraType.BACK){
                    Umeng.UserAction.backPrevAdjustLay(getContext(),ADJUST_PREIVEW_FEEDBACK);
                }
                else
                {
                    Umeng.UserAction.frontPrevAdjustLay(getContext(),ADJUST_PREIVEW_FEEDBACK);
                }
                dismiss();
            }
        });
    }
}
