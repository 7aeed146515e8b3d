/*
 * Shows a single-button alert whose message resource comes from the "Tips" intent extra, falling
 * back to the generic take-picture-failed text. The activity closes when the button is pressed or
 * the dialog is cancelled. startMe is the launcher that fills that extra, and rotation updates are
 * forwarded to the dialog.
 */
package com.zaltaria.opencam.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSDialogUtils;
import com.umeng.analytics.MobclickAgent;

public class TakePictureFailActivity extends BaseRotateActivity {

	private BSAlertDialog mDilog;
	private int mTipsId;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle data) {
		super.onCreate(data);

		Intent intent = getIntent();

		if (intent != null) {
			// A launch without the extra also falls back to the default message.
			mTipsId = intent.getIntExtra("Tips",
					R.string.str_take_picture_failed_msg);
		} else {
			mTipsId = R.string.str_take_picture_failed_msg;
		} // if

		showMsgDialog();
	}

	private void showMsgDialog() {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				finish();
			}
		};

		// on cancel listener
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		};

		// The same listener is passed for both click slots, so whichever fires finishes the
		// activity; cancelling is wired separately below.
		mDilog = BSDialogUtils.showDialog(this, R.string.api_tips, mTipsId,
				R.string.api_yes, -999, listener, listener,
				getOrientation(), false);
		mDilog.setOnCancelListener(onCancelListener);
	}

	/**
	 * Puts the message resource id under "Tips", the key onCreate reads back.
	 */
	public static void startMe(Context cx, int tipsResourceId) {
		Intent intent = new Intent(cx, TakePictureFailActivity.class);
		intent.putExtra("Tips", tipsResourceId);
		cx.startActivity(intent);
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		// mDilog is created in onCreate, so this relies on rotation updates arriving only after
		// that.
		mDilog.setOrientation(degree, animation);
	}

}
