/*
 * Device checks made before using storage or the front camera, both handed off to the common
 * helpers PhoneInfo and CameraTools.
 */
package com.zaltaria.opencam.base.device;

import com.zaltaria.opencam.common.CameraTools;
import com.zaltaria.opencam.common.PhoneInfo;

/**
 * What the device offers: external storage and a front camera.
 */
public class DeviceInfo {

	/** True when external storage is mounted. */
	public static boolean hasSDCard() {
		return !PhoneInfo.noSDCard();
	}

	/** True when the device has more than one camera (see CameraTools.SUPPORT_FRONT). */
	public static boolean isFrontCameraSupported() {
		return CameraTools.SUPPORT_FRONT;
	}
}
