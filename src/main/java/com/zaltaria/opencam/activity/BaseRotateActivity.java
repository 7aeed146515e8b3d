/*
 * Keeps a UI turn angle in step with the physical device for screens whose window does not rotate.
 * onCreate seeds the angle from GApplication and builds an OrientationEventListener; onResume
 * enables it and onPause disables it, so no sensor work runs while the screen is hidden. Each raw
 * angle goes through onDeviceOrientationChanged. There it is rounded and added to the display
 * rotation, and only a changed result is stored, saved to GApplication and passed to
 * setOrientationIndicator. Toasts and dialogs take getOrientation at the moment they are built, so
 * later turns reach them only through the subclass.
 */
package com.zaltaria.opencam.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.common.Util;
import com.zaltaria.opencam.common.dialog.BSAlertDialog;
import com.zaltaria.opencam.common.dialog.BSDialogUtils;
import com.zaltaria.opencam.view.RotateTextToast;

/**
 * Base of the app's screens other than the camera. The window itself does not turn; instead the
 * device orientation is followed and each change is handed to setOrientationIndicator, where the
 * screen turns its Rotatable views and dialogs. The orientation starts from the one the
 * application keeps (set by the camera screen) and every change is stored back there.
 * Also offers turned toasts and dialogs and small result helpers.
 */
public abstract class BaseRotateActivity extends Activity {

	/** Toast.LENGTH_LONG in milliseconds. */
	private static final int TOAST_LONG_MILLIS = 3500;

	private OrientationEventListener mOrientationListener;
	/** The device orientation rounded to a right angle, or ORIENTATION_UNKNOWN. */
	private int mDeviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	/** The turn the UI gets: device orientation plus display rotation, 0/90/180/270. */
	private int mOrientation = 0;
	private boolean mPaused = false;

	/**
	 * Turns this screen's Rotatable views and dialogs to degree (0/90/180/270). Called on every
	 * orientation change after onCreate, never before.
	 */
	protected abstract void setOrientationIndicator(int degree, boolean animation);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a GApplication the turn starts at 0, and the same check guards the store in
		// onDeviceOrientationChanged.
		if (getApplication() instanceof GApplication) {
			mOrientation = ((GApplication) getApplication()).getOrientation();
		}
		mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
			@Override
			public void onOrientationChanged(int orientation) {
				onDeviceOrientationChanged(orientation);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPaused = false;
		// Each resume enables the listener again, so a turn made while paused is reported by the
		// first reading that differs from the stored angle.
		mOrientationListener.enable();
	}

	@Override
	protected void onPause() {
		mPaused = true;
		mOrientationListener.disable();
		super.onPause();
	}

	private void onDeviceOrientationChanged(int orientation) {
		// The last known orientation is kept while the phone lies flat (unknown).
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		// The previous rounded value is passed along with the raw angle; before the first known
		// reading it is still ORIENTATION_UNKNOWN.
		mDeviceOrientation = Util.roundOrientation(orientation, mDeviceOrientation);
		// Example: a device at 90 with display rotation 0 gives 90; a device at 270 with display
		// rotation 90 gives 360 % 360 = 0.
		int compensation = (mDeviceOrientation
				+ com.zaltaria.opencam.activity.fix.camera.Util.getDisplayRotation(this)) % 360;
		// Only a real change is stored and reported, so the subclass's animated turn runs once per
		// right-angle step, not for every sensor reading.
		if (compensation != mOrientation) {
			mOrientation = compensation;
			if (getApplication() instanceof GApplication) {
				((GApplication) getApplication()).setOrientation(compensation);
			}
			setOrientationIndicator(compensation, true);
		}
	}

	/** The current UI turn in degrees, 0/90/180/270. */
	public int getOrientation() {
		return mOrientation;
	}

	public boolean isPaused() {
		return mPaused;
	}

	/** Shows a short turned toast and returns it, so the caller can turn it later. */
	public RotateTextToast showToastShort(int resId) {
		RotateTextToast toast = new RotateTextToast(this, resId, getOrientation());
		toast.show();
		return toast;
	}

	/** Shows a long turned toast and returns it. */
	public RotateTextToast showToastLong(int resId) {
		RotateTextToast toast = new RotateTextToast(this, resId, getOrientation());
		toast.show(TOAST_LONG_MILLIS);
		return toast;
	}

	/** Shows a "tips" dialog with the message and one button, turned to the orientation. */
	public BSAlertDialog showDialogTips(int messageResId, DialogInterface.OnClickListener positive) {
		return BSDialogUtils.showDialog(this, R.string.api_tips, messageResId, R.string.api_yes,
				-999, positive, null, getOrientation(), false);
	}

	/** Sets the result (an Intent carrying the bundle) and finishes. */
	public void pBackForResult(int resultCode, Bundle bundle) {
		// An Intent is always set, even with no bundle, so the caller's onActivityResult receives
		// non-null data.
		Intent data = new Intent();
		if (bundle != null) {
			data.putExtras(bundle);
		}
		setResult(resultCode, data);
		finish();
	}

	/** Starts cls for a result, with the extras. */
	public void pStartActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}
}
