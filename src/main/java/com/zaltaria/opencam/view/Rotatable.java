package com.zaltaria.opencam.view;

/**
 * A view, dialog or helper that turns its content to the device orientation.
 */
public interface Rotatable {

	/**
	 * @param orientation degrees, 0/90/180/270 (360 and above are taken modulo 360)
	 * @param animation   true to turn smoothly where the implementation can
	 */
	void setOrientation(int orientation, boolean animation);
}
