/*
 * Holds one Camera.Parameters taken from BaseCamera.getParameters and passes reads and writes
 * straight through to it. Changes stay in this object until BaseCamera.setParameters hands it back
 * through getCameraParameters. ISO and picture size go through raw string keys instead of typed
 * setters.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's parameters: the platform parameters under their own names, with ISO added.
 */
public class BaseParam {

	private final Camera.Parameters mParameters;

	/**
	 * Package-private, so only code in this package, such as BaseCamera, wraps parameters.
	 */
	BaseParam(Camera.Parameters parameters) {
		mParameters = parameters;
	}

	Camera.Parameters getCameraParameters() {
		return mParameters;
	}

	public String getFlashMode() {
		return mParameters.getFlashMode();
	}

	public void setFlashMode(String value) {
		mParameters.setFlashMode(value);
	}

	/**
	 * The platform returns null when the camera has no flash mode setting, so callers must check
	 * before iterating.
	 */
	public List<String> getSupportedFlashModes() {
		return mParameters.getSupportedFlashModes();
	}

	public String getFocusMode() {
		return mParameters.getFocusMode();
	}

	public void setFocusMode(String value) {
		mParameters.setFocusMode(value);
	}

	public List<String> getSupportedFocusModes() {
		return mParameters.getSupportedFocusModes();
	}

	public int getMaxNumFocusAreas() {
		return mParameters.getMaxNumFocusAreas();
	}

	public void setFocusAreas(List<Camera.Area> focusAreas) {
		mParameters.setFocusAreas(focusAreas);
	}

	public String getWhiteBalance() {
		return mParameters.getWhiteBalance();
	}

	public void setWhiteBalance(String value) {
		mParameters.setWhiteBalance(value);
	}

	public List<String> getSupportedWhiteBalance() {
		return mParameters.getSupportedWhiteBalance();
	}

	/**
	 * The ISO values the camera lists ("iso-values", e.g. "auto,ISO100,ISO200"), or null when it
	 * lists none.
	 */
	public String[] getIsoSupported() {
		// "iso-values" is read as a raw key outside the typed getters, so a camera that does not
		// report it gives null here.
		String values = mParameters.get("iso-values");
		return values == null ? null : values.split(",");
	}

	/**
	 * Sets the camera's ISO to the value; the key names the setting the value comes from.
	 */
	public void setIso(String key, String value) {
		mParameters.set("iso", value);
	}

	/**
	 * Exposure compensation counts in steps between the minimum and the maximum, with 0 for none;
	 * both bounds at 0 mean the camera does not support it.
	 */
	public int getMaxExposureCompensation() {
		return mParameters.getMaxExposureCompensation();
	}

	public int getMinExposureCompensation() {
		return mParameters.getMinExposureCompensation();
	}

	public void setExposureCompensation(int value) {
		mParameters.setExposureCompensation(value);
	}

	public boolean isZoomSupported() {
		return mParameters.isZoomSupported();
	}

	public int getMaxZoom() {
		return mParameters.getMaxZoom();
	}

	public void setZoom(int value) {
		mParameters.setZoom(value);
	}

	/**
	 * The zoom ratio of each step, times 100 (150 is 1.5x).
	 */
	public List<Integer> getZoomRatios() {
		return mParameters.getZoomRatios();
	}

	public void setRotation(int rotation) {
		mParameters.setRotation(rotation);
	}

	/**
	 * The picture sizes the camera lists, each as "widthxheight" (e.g. "640x480").
	 */
	public List<String> getSupportedPictureSizes() {
		List<String> sizes = new ArrayList<String>();
		for (Camera.Size size : mParameters.getSupportedPictureSizes()) {
			// Example: a 2592 by 1944 size becomes "2592x1944", the same form that setPictureSize
			// writes back under "picture-size".
			sizes.add(size.width + "x" + size.height);
		}
		return sizes;
	}

	/**
	 * Takes the size as "widthxheight".
	 */
	public void setPictureSize(String size) {
		mParameters.set("picture-size", size);
	}

	public void setJpegQuality(int quality) {
		mParameters.setJpegQuality(quality);
	}
}
