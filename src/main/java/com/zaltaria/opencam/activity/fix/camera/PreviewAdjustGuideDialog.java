/*
 * Shows a guide dialog asking whether to begin preview adjustment, which the user cannot cancel.
 * The two-argument constructor inflates the layout and wires both buttons. The one-argument form
 * also reads the stored camera type. A caller registers an AdjustPreviewListener through
 * setListener, and each button reports to it when set, then dismisses the dialog. The start button
 * also records the user action, using the back or front call by camera type.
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

/**
 * 自定义提示框
 */
public class PreviewAdjustGuideDialog extends Dialog {
	
	public static final int ADJUST_PREIVEW_START = 0; 
	
	private AdjustPreviewListener mListener = null;
	
	private BaseCamera.CameraType mCameraType = BaseCamera.CameraType.BACK;

	public PreviewAdjustGuideDialog(Context context, int theme) {
		super(context, theme);
		// With cancel disabled the back key does not close the dialog, so only the two buttons
		// dismiss it.
		setCancelable(false);
		initView();
	}
	
	public void setListener(AdjustPreviewListener listener) {
		mListener = listener;
	}

	public PreviewAdjustGuideDialog(Context context) {
		this(context, R.style.RenbeNixApiDialog);
		// This runs after initView has attached the click handlers. The start handler reads
		// mCameraType at click time, so it still sees this value. Using the two-argument
		// constructor leaves it at BACK.
		mCameraType = GApplication.getApplication().getComboPreferences().getCameraType();
	}
	
	private void initView() {
		Window window = getWindow();
		window.setContentView(R.layout.adjust_preview_dialog_01);
		RotateLayout rotateLayout = (RotateLayout)window.findViewById(R.id.lay_rotate);
        rotateLayout.setOrientation(0, false);
		
		Button btnClose = (Button) findViewById(R.id.btn_title_close);
		btnClose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.cancelAdjustPreview();
				}
				dismiss();
			}
		});
		Button btnNextStep = (Button) findViewById(R.id.btn_next_step);
		btnNextStep.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mListener.startAdjustPreview();
				}
				
				if(mCameraType == BaseCamera.CameraType.BACK) {
					Umeng.UserAction.backPrevAdjustLay(getContext(), ADJUST_PREIVEW_START);
				} else {
					Umeng.UserAction.frontPrevAdjustLay(getContext(), ADJUST_PREIVEW_START);
				}
				dismiss();
			}
		});
	}

}
