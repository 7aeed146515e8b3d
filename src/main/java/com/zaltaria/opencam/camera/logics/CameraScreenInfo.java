/*
 * Plain holder of the screen's size and the sensor's orientation for the modes to read.
 */
package com.zaltaria.opencam.camera.logics;

/**
 * Screen size and the raw sensor orientation, shared with the camera modes.
 */
public class CameraScreenInfo {

	public int screenWidth;

	public int screenHeight;

	/** The raw orientation sensor degree, before rounding. */
	public int screenDegree;
}
