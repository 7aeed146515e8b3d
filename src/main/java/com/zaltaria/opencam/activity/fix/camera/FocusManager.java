/*
 * Drives the camera's focus for the camera screen. setCamera must come first: it stores the camera
 * and caches its supported focus modes, and until then onTouch and autoFocus do nothing. A touch
 * goes through onTouch, which moves the listener's indicator, turns the indicator's pixel area
 * into the camera's area coordinates through toArea when the camera takes focus areas, and then
 * calls autoFocus, whose callback reports the result back to the listener. The static switch is
 * shared by all instances and gates both onTouch and autoFocus; resetTouchFocus undoes a touch.
 */
package com.zaltaria.opencam.activity.fix.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera focus: the focus mode, and auto focus on touch, whose progress the listener shows. Popups
 * suspend auto focus while they are shown through the global switch.
 */
public class FocusManager {

	/**
	 * Shared by every instance. While it is false, onTouch and autoFocus return at once, but
	 * resetTouchFocus still clears the indicator and the camera's focus areas.
	 */
	private static boolean sAutoFocusOpen = true;

	public static void openAutoFocus() {
		sAutoFocusOpen = true;
	}

	public static void closeAutoFocus() {
		sAutoFocusOpen = false;
	}

	/**
	 * The focus indicator of the camera screen.
	 */
	public interface Listener {
		void showStart();

		void showSuccess(boolean continuousFocus);

		void showFail(boolean continuousFocus);

		void clear();

		/** Puts the indicator on the touch point (x, y) of a preview of the given size. */
		void onSetFocusArea(int x, int y, int previewW, int previewH);

		/** Puts the indicator back in the centre. */
		void onResetFocusArea();

		/** The indicator's width and height, the size of the area that is focused. */
		Point getFocusSize();

		void onSetFocusSize(int x, int y);
	}

	private final String mDefaultFocusMode;
	private final Listener mListener;
	private BaseCamera mCamera;
	/**
	 * Read once in setCamera and null until then; getFocusMode then falls back to the default
	 * mode.
	 */
	private List<String> mSupportedFocusModes;
	/**
	 * Checked first by getFocusMode, so it wins over both the default mode and the camera's list.
	 */
	private String mOverrideFocusMode;

	/**
	 * @param defaultFocusMode the mode used when the camera supports it, e.g. "auto"
	 */
	public FocusManager(String defaultFocusMode, Listener listener) {
		mDefaultFocusMode = defaultFocusMode;
		mListener = listener;
	}

	/**
	 * The camera that is focused, after it has opened.
	 */
	public void setCamera(BaseCamera camera) {
		mCamera = camera;
		mSupportedFocusModes = camera.getParameters().getSupportedFocusModes();
	}

	/**
	 * A mode that takes the place of the chosen one; null to go back to the chosen one.
	 */
	public void overrideFocusMode(String focusMode) {
		mOverrideFocusMode = focusMode;
	}

	/**
	 * The overriding mode if one is set, else the default mode when the camera supports it, else
	 * the camera's first mode.
	 */
	public String getFocusMode() {
		if (mOverrideFocusMode != null) {
			return mOverrideFocusMode;
		}
		// With no list known (before setCamera, or a camera that reports none), the default is
		// returned unchecked. For example, default "auto" with modes [fixed, infinity] gives
		// "fixed".
		if (mSupportedFocusModes == null || mSupportedFocusModes.isEmpty()
				|| mSupportedFocusModes.contains(mDefaultFocusMode)) {
			return mDefaultFocusMode;
		}
		return mSupportedFocusModes.get(0);
	}

	/**
	 * Focuses on the touch point (x, y) of a preview of the given size: the indicator moves there,
	 * a camera that takes focus areas gets the indicator's area, and auto focus runs.
	 */
	public void onTouch(int x, int y, int previewW, int previewH) {
		if (!sAutoFocusOpen || mCamera == null) {
			return;
		}
		// The indicator moves even when the camera takes no focus areas; only the area sent to the
		// camera depends on getMaxNumFocusAreas.
		mListener.onSetFocusArea(x, y, previewW, previewH);
		BaseParam param = mCamera.getParameters();
		// A camera that reports zero focus areas goes straight to autoFocus and focuses where it
		// chooses.
		if (param.getMaxNumFocusAreas() > 0) {
			Point size = mListener.getFocusSize();
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			// A single area, so its weight of 1 has nothing else to be weighed against.
			areas.add(new Camera.Area(toArea(x, y, size, previewW, previewH), 1));
			param.setFocusAreas(areas);
			// The parameters are written back before autoFocus, so the run uses the new area.
			mCamera.setParameters(param);
		}
		autoFocus();
	}

	/**
	 * Runs auto focus where it is set; the listener shows the start and the result.
	 */
	public void autoFocus() {
		if (!sAutoFocusOpen || mCamera == null) {
			return;
		}
		// showStart comes before the request. The callback later calls exactly one of showSuccess
		// or showFail, always with continuousFocus false.
		mListener.showStart();
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				if (success) {
					mListener.showSuccess(false);
				} else {
					mListener.showFail(false);
				}
			}
		});
	}

	/**
	 * Clears the indicator, puts it back in the centre and lets the camera choose where to focus.
	 */
	public void resetTouchFocus() {
		mListener.clear();
		mListener.onResetFocusArea();
		if (mCamera != null) {
			BaseParam param = mCamera.getParameters();
			if (param.getMaxNumFocusAreas() > 0) {
				// Null focus areas give the choice of where to focus back to the camera.
				param.setFocusAreas(null);
				mCamera.setParameters(param);
			}
		}
	}

	/**
	 * The area of the given size around (x, y), in the camera's -1000..1000 coordinates.
	 */
	private static Rect toArea(int x, int y, Point size, int previewW, int previewH) {
		// Maps pixels to -1000..1000 with integer division. For example, with a 1000x800 preview,
		// a touch at (500,400) and a 100x100 indicator, this gives left -100, top -125, right 100,
		// bottom 125. A touch at x=0 gives left -1100, which is clamped to -1000. Left and top are
		// capped at 999, and the Math.max below keeps right above left and bottom above top, so
		// the rect is never empty.
		int left = clamp((x - size.x / 2) * 2000 / previewW - 1000, 999);
		int top = clamp((y - size.y / 2) * 2000 / previewH - 1000, 999);
		int right = clamp((x + size.x / 2) * 2000 / previewW - 1000, 1000);
		int bottom = clamp((y + size.y / 2) * 2000 / previewH - 1000, 1000);
		return new Rect(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1));
	}

	/**
	 * Bounds v to -1000..max. Callers pass 999 for left and top, and 1000 for right and bottom.
	 */
	private static int clamp(int v, int max) {
		return Math.max(-1000, Math.min(max, v));
	}
}
