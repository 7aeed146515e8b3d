package com.zaltaria.opencam.activity.fix.camera;

/**
 * The app's camera. For now it only names the two cameras; the camera members come later.
 */
public class BaseCamera {

	/**
	 * Which camera: the back one or the front one. Stored in the preferences by its name.
	 */
	public enum CameraType {
		BACK, FRONT
	}
}
