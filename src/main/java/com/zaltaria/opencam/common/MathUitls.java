/*
 * Geometry and orientation helpers for the camera. They compute centred square crops of a frame,
 * map device and camera rotation angles onto each other, turn a camera face rectangle into screen
 * pixels, and decide whether sensor readings moved enough to refocus. Every method is static and
 * keeps no state.
 */
package com.zaltaria.opencam.common;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import us.renbenix.common.log.GLogger;

public class MathUitls {

	public static Rect getCenterClip(int w, int h) {
		Rect clipCenter = new Rect();
		// Half the difference between the sides is trimmed from each end of the longer side. For
		// example, w=640 and h=480 give clip=80 and the rect (80,0,560,480), a 480x480 square.
		int clip = Math.abs(h - w) >> 1;
		if (w < h) {
			clipCenter.set(0, clip, w, h - clip);
		} else {
			clipCenter.set(clip, 0, w - clip, h);
		}

		return clipCenter;
	}

	/**
	 * 获取中心剪切的范围，如 w h 剪切出 h h的矩形。
	 */
	public static ClipInfo getCenterClipInfo(int w, int h) {
		ClipInfo clipCenter = new ClipInfo();
		// This uses the same trim as getCenterClip, but returns it as an origin plus the length of
		// the shorter side.
		int clip = Math.abs(h - w) >> 1;
		if (w < h) {
			clipCenter.set(0, clip, w);
		} else {
			clipCenter.set(clip, 0, h);
		}
		return clipCenter;
	}

	/**
	 * 本函数得出 w，h 这限制下，多少倍 minW minH
	 */
	public static int getLimitSizeTime(int w, int h, int minW, int minH) {
		// Integer division floors each ratio and the larger ratio wins. For example, 1000x500
		// against 300x200 gives tW=3 and tH=2, so the result is 3.
		int tW = w / minW;
		int tH = h / minH;
		return tW > tH ? tW : tH;
	}

	public static int getAngleFromDeviceDegree(int deviceDegree) {
		int iAngle;
		// Java's % keeps the sign of the dividend, so a negative input falls into the last branch
		// and yields 90. An input of 370 reduces to 10 and also maps to 90, while 100 maps to 180.
		deviceDegree = deviceDegree % 360;

		if (deviceDegree > 45 && deviceDegree <= 135) {
			iAngle = 180;
		} else if (deviceDegree > 135 && deviceDegree <= 225) {
			iAngle = 270;
		} else if (deviceDegree > 225 && deviceDegree <= 315) {
			iAngle = 0;
		} else {
			iAngle = 90;
		}
		return iAngle;
	}

	public static int getDeviceDegreeFromOrientation(int oriantation) {
		int device;
		// This is the reverse of getAngleFromDeviceDegree for the four right angles. For example,
		// 180 gives 90, and 90 falls in the 45 to 135 bucket, giving 180 back. Any other value is
		// treated as 0.
		switch (oriantation) {
		case 90:
			device = 0;
			break;
		case 0:
			device = 270;
			break;
		case 270:
			device = 180;
			break;
		case 180:
			device = 90;
			break;
		default:
			device = 0;
		}

		return device;
	}

	public static Rect obtainFaceRect(Camera.Face[] faces, DisplayMetrics disMetrics) {

		// Camera face coordinates run from -1000 to 1000. Adding 1000 shifts them to 0..2000, and
		// scaling by half the screen side over 1000 maps that onto 0..side pixels. Width and
		// height are swapped here because the result is rotated below.
		int nWidth = disMetrics.heightPixels >> 1, nHeight = disMetrics.widthPixels >> 1;

		float fWidth = nWidth / (float) 1000, fHeight = nHeight / (float) 1000;

		// Only the first face is read, so faces must hold at least one entry.
		int left = (int) ((faces[0].rect.left + 1000) * fWidth);
		int top = (int) ((faces[0].rect.top + 1000) * fHeight);
		int right = (int) ((faces[0].rect.right + 1000) * fWidth);
		int bottom = (int) ((faces[0].rect.bottom + 1000) * fHeight);

		// Rotate by 90°: the new x comes from the mirrored y, and the new y from the old x.
		// Mirroring turns the top into the right edge, so left and right trade places below.
		int tmp = left;
		left = disMetrics.widthPixels - top;
		top = tmp;

		tmp = right;
		right = disMetrics.widthPixels - bottom;
		bottom = tmp;

		GLogger.i("I", "FactRect:" + left + " " + top + " " + right + " " + bottom);

		GLogger.i("I", "FactRect:" + faces[0].rect.left + " " + faces[0].rect.top + " " + faces[0].rect.right + " "
				+ faces[0].rect.bottom);
		return new Rect(right, top, left, bottom);
	}

	public static boolean needFocus(float[] olds, float[] news, float AUTO_FOCUS_TOLERANCE) {
		// Missing or mismatched arrays count as a change, so focus is requested. Otherwise the
		// first three values are compared, each against the same tolerance.
		if (olds == null || news == null || olds.length != news.length) {
			return true;
		}

		for (int i = 0; i < 3; i++) {
			float diff = Math.abs(olds[i] - news[i]);
			if (diff > AUTO_FOCUS_TOLERANCE) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A square crop given as its top-left corner and its side length.
	 */
	public static class ClipInfo {
		public int size;
		public int x;
		public int y;

		public void set(int x, int y, int len) {
			this.size = len;
			this.x = x;
			this.y = y;
		}
	}
}
