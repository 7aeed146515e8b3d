/*
 * Wraps one android.hardware.Camera at a time, forwards calls to it, and wraps its parameters in
 * BaseParam. open releases any camera already held before opening the new one. Every call other
 * than open, release and getCameraType expects an open camera, since mCamera is null otherwise.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.zaltaria.opencam.common.CameraTools;

import java.io.IOException;

/**
 * The app's camera: the hardware camera of one type, its parameters, preview, display
 * orientation, focus, shot and zoom.
 */
public class BaseCamera {

	/**
	 * Which camera: the back one or the front one. Stored in the preferences by its name.
	 */
	public enum CameraType {
		BACK, FRONT
	}

	/**
	 * Null before open, after release, and after an open that threw.
	 */
	private Camera mCamera;
	private CameraType mCameraType;

	/**
	 * Opens the camera of the given type (see CameraTools.open). A camera already open is released
	 * first, so this also switches between the cameras.
	 */
	public void open(CameraType type) {
		release();
		// If CameraTools.open throws, the old camera has already been released and mCameraType
		// keeps the previous type.
		mCamera = CameraTools.open(type);
		mCameraType = type;
	}

	public void release() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	public CameraType getCameraType() {
		return mCameraType;
	}

	/**
	 * A fresh copy of the camera's parameters. Changes reach the camera through setParameters.
	 */
	public BaseParam getParameters() {
		return new BaseParam(mCamera.getParameters());
	}

	public void setParameters(BaseParam param) {
		mCamera.setParameters(param.getCameraParameters());
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		mCamera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		mCamera.startPreview();
	}

	public void stopPreview() {
		mCamera.stopPreview();
	}

	public void setDisplayOrientation(int degrees) {
		mCamera.setDisplayOrientation(degrees);
	}

	public void autoFocus(Camera.AutoFocusCallback callback) {
		mCamera.autoFocus(callback);
	}

	public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		mCamera.takePicture(shutter, raw, jpeg);
	}

	public void addCallbackBuffer(byte[] buffer) {
		mCamera.addCallbackBuffer(buffer);
	}

	/** The callback that gets the preview frames in the added buffers; null stops them. */
	public void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
		mCamera.setPreviewCallbackWithBuffer(callback);
	}

	/**
	 * Sets the zoom step, kept within 0 and the camera's maximum. A camera without zoom is left
	 * as it is.
	 */
	public void setZoom(int zoom) {
		// Reads all parameters, changes only the zoom and writes them all back. Example: with a
		// maximum of 30, a request of 45 sets 30 and a request of -3 sets 0.
		BaseParam param = getParameters();
		if (param.isZoomSupported()) {
			param.setZoom(Math.max(0, Math.min(zoom, param.getMaxZoom())));
			setParameters(param);
		}
	}
}
