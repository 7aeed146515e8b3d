/*
 * Static helpers for the android.hardware.Camera API: opening a camera by facing, deriving preview
 * and picture rotation, keeping a per-facing adjust flag in SharedPreferences, and setting vendor
 * parameters and picture size. SUPPORT_FRONT and ROTATE_2x3 are fixed in the static block when the
 * class loads. setCameraDisplayOrientation is the only writer of ROTATE_TYPE, so getPicDegree can
 * see CHACHA only after a back-camera call to it has run.
 */
package com.zaltaria.opencam.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.zaltaria.opencam.activity.fix.camera.BaseCamera.CameraType;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraTools {

	public static final boolean ROTATE_2x3;

	static {
		if (android.os.Build.VERSION.SDK_INT > SDK.V_2x2
				&& Camera.getNumberOfCameras() > 1) {
			SUPPORT_FRONT = true;
		} else {
			SUPPORT_FRONT = false;
		}
		ROTATE_2x3 = android.os.Build.VERSION.SDK_INT > SDK.V_2x2 ? true : false;
	}
	public static final String ADJUST_SETTINGS = "adjust_settings";
	public static boolean SUPPORT_FRONT;
	private static RotateType ROTATE_TYPE;

	public enum RotateType {
		CHACHA, NORMAL, M9, ETON;
	}

	/**
	 * With front support, FRONT opens camera id 1 and any other type opens id 0; without it the
	 * no-argument Camera.open is used, whatever type is asked for.
	 */
	public static Camera open(CameraType type) {
		Camera ca;
		if (SUPPORT_FRONT) {
			switch (type) {
			case FRONT:
				ca = Camera.open(1);
				break;
			default:
				ca = Camera.open(0);
			}
		} else {
			ca = Camera.open();
		}
		return ca;
	}

	/**
	 * In the CHACHA case the offset is added with no modulo, so the result can reach 360 or more;
	 * back-camera angles pass through unchanged.
	 */
	public static int getPicDegree(int realDegree, CameraType cameraType) {
		if (CameraTools.getRotateType() == RotateType.CHACHA) {
			realDegree += Values.CHACHA_ADD_DEGREE;
			cameraType = CameraType.FRONT;
		} else if (cameraType == CameraType.BACK) {

		} else {
			// Front camera: angles strictly inside 45..135 or 225..315 are kept, and any other
			// angle is turned by 180, e.g. 0 gives 180 and 330 gives (330+180)%360 = 150.
			if (realDegree < 315 && realDegree > 225) {
			} else if (realDegree < 135 && realDegree > 45) {
			} else {
				realDegree += 180;
			}
			realDegree %= 360;
		}
		return realDegree;
	}

	public static RotateType getRotateType() {
		return ROTATE_TYPE;
	}

	/**
	 * Returns the orientation without the extra setDisplayOrientation offset, which is added only
	 * when it is applied to the camera. Front example: info.orientation 270 on a 90 degree screen
	 * gives (270+90)%360 = 0, which the mirror step keeps at 0.
	 */
	public static int setCameraDisplayOrientation(android.hardware.Camera camera, Activity activity,
	        CameraType cameraType, int setDisplayOrientation) {
		int degrees = 0;
		int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (screenRotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int resultDegrees = degrees;
		if (ROTATE_2x3) {
			CameraInfo info = new CameraInfo();

			if (cameraType == CameraType.FRONT) {
				Camera.getCameraInfo(CameraInfo.CAMERA_FACING_FRONT, info);
				int prvResultDegrees = (info.orientation + degrees) % 360;
				resultDegrees = (360 - prvResultDegrees) % 360; // compensate the
																// mirror
			} else { // back-facing
				Camera.getCameraInfo(CameraInfo.CAMERA_FACING_BACK, info);
				resultDegrees = (info.orientation - degrees + 360) % 360;
			}
		}
		// For the back camera this loop replaces the CameraInfo result. It steps degrees by 90
		// until the value is neither 0 nor 180, so 0 gives 90 and 180 gives 270 in one step, while
		// 90 gives 270 and 270 gives 90 in two.
		if (cameraType == CameraType.BACK) {
			int i = 0;
			while (true) {
				i++;
				degrees += 90;
				if (degrees >= 360) {
					degrees = degrees % 360;
				}
				if (i > 5 || (degrees != 0 && degrees != 180)) {
					break;
				}
			}
			resultDegrees = degrees;
			// The step count sets CHACHA; nothing here sets ROTATE_TYPE back to another value.
			if (i == Values.CHACHA_ROTATE_COUNT) {
				ROTATE_TYPE = RotateType.CHACHA;
			}
		}
		// Model m9 forces 180 for either camera, overriding everything above.
		if ("m9".equals(android.os.Build.MODEL.toLowerCase())) {
			resultDegrees = 180;
		}
		camera.setDisplayOrientation((resultDegrees + setDisplayOrientation) % 360);
		return resultDegrees;
	}

	public static void resetAdustSetting(Context ct, CameraType type) {
		SharedPreferences prefs = getAdjustPref(ct, type);
		prefs.edit().putBoolean(CameraTools.ADJUST_SETTINGS, true).commit();
	}

	public static void disableAdjustSetting(Context ct, CameraType type) {
		SharedPreferences prefs = getAdjustPref(ct, type);
		prefs.edit().putBoolean(CameraTools.ADJUST_SETTINGS, false).commit();
	}

	/**
	 * Any type other than FRONT, null included, uses the back-camera file.
	 */
	public static SharedPreferences getAdjustPref(Context ct, CameraType type) {
		SharedPreferences prefs;
		if (type == CameraType.FRONT) {
			prefs = ct.getSharedPreferences("pref_adjust_pref", Activity.MODE_PRIVATE);
		} else {
			prefs = ct.getSharedPreferences("pref_adjust_pref_back", Activity.MODE_PRIVATE);
		}
		return prefs;
	}

	public static Size getSuitablePictureSize(List<Size> sizeList) {
		return null;
	}

	public static boolean enableSpotMeter(Camera camera) {
		try {
			Camera.Parameters param = camera.getParameters();
			param.set("touch-aec", "on");
			camera.setParameters(param);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The value is written as y then x; if either coordinate is not positive, the screen centre is
	 * sent instead. Exceptions from the parameter calls are printed and swallowed.
	 */
	public static void setSpotPoint(Camera camera, int x, int y, DisplayMetrics disMetrics) {
		try {
			String value;
			if (x > 0 && y > 0) {
				value = y + "," + x;
			} else {
				value = (disMetrics.heightPixels >> 1) + "," + (disMetrics.widthPixels >> 1);
			}
			Camera.Parameters param = camera.getParameters();
			param.set("touch-focus", value);
			camera.setParameters(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final Comparator<? super Size> MIN_COM = new Comparator<Size>() {
		public int compare(Size lhs, Size rhs) {
			return lhs.width * lhs.height - rhs.width * rhs.height;
		}
	};

	/**
	 * Sorts the supported list in place by area and returns the first size strictly larger than
	 * frontCameraPicSize, otherwise the largest. E.g. threshold 300000 over 320x240 and 640x480
	 * picks 640x480 (307200). An empty list makes get(-1) throw.
	 */
	public static Size getFrontCameraPictureSize(Camera camera, int frontCameraPicSize) {
		List<Size> sizeList = camera.getParameters().getSupportedPictureSizes();
		Collections.sort(sizeList, MIN_COM);
		Iterator<Size> iterator = sizeList.iterator();
		while (iterator.hasNext()) {
			Size size = iterator.next();
			if (size.height * size.width > frontCameraPicSize) {
				return size;
			}
		}
		int MAX_SIZE = sizeList.size() - 1;
		return sizeList.get(MAX_SIZE);
	}

	/**
	 * True within 30 degrees of upright, exclusive: 331..359 or 0..29.
	 */
	public static boolean canTakeTatouPic(int orientation) {
		return orientation > 330 || orientation < 30;
	}
}
