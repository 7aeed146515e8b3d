/*
 * Callbacks through which the camera screen hands camera events to the active mode. The order is
 * preview start, then the call before capture, then the JPEG data. The shutter goes through
 * doCameraTakePicture, so the mode decides when to capture. needCancelCapture and cancelCapture
 * work as a pair to drop a pending capture, and needResetFocus tells whether focus is reset after
 * that.
 */
package com.zaltaria.opencam.camera.interfaces;

import com.zaltaria.opencam.activity.fix.camera.BaseCamera;

/**
 * The camera and activity events that the camera screen reports to its active mode logic.
 */
public interface CameraEventInterface {

	/** The preview has just been started. */
	void onCameraStartPreview(BaseCamera camera);

	/** The picture is about to be taken with these camera parameters. */
	void onCameraTakePicture(BaseCamera camera);

	/** The JPEG data of the picture just taken. */
	void onCameraPictureTaken(byte[] data, BaseCamera camera);

	/** The shutter was released: the mode decides when the camera takes the picture. */
	void doCameraTakePicture();

	/** Whether a capture is pending that a touch or key should cancel. */
	boolean needCancelCapture();

	/**
	 * Drops the pending capture that needCancelCapture reported.
	 */
	void cancelCapture();

	/** Whether the focus is reset after a cancelled capture. */
	boolean needResetFocus();

	void proxyOnPause();

	void proxyOnResume();
}
