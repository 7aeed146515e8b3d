/*
 * Declares what a camera mode must offer: the camera events and UI callbacks it inherits, its
 * kind, a shutter-like snap, teardown and hardware key handling.
 */
package com.zaltaria.opencam.camera.logics;

import android.view.KeyEvent;

import com.zaltaria.opencam.camera.interfaces.CameraEventInterface;

/**
 * The contract of the camera mode logics.
 */
public interface CameraInterfaces {

	/**
	 * A camera mode: it receives the camera events and every callback of the camera screen's UI.
	 */
	interface ModeInterface extends CameraEventInterface, CameraMainUiManager.CameraUiManagerListeners {

		/** The kinds of camera mode. */
		enum CameraMode {
			NORMAL, EFFECT, FUN, SELF_TIMER, SHIFT_COLOR, TILT_SHIFT, GRAMOPHONE, PICTURE_ADJUST,
			PREVIEW_ADJUST, ANTI_SHAKE, CAPTURE_INTENT
		}

		/**
		 * The plain modes built by ModeManager test this kind to decide whether to show the
		 * tilt-shift view.
		 */
		CameraMode getModeType();

		/** Takes a picture as the shutter button does. */
		void snap();

		/** Drops the references to the camera screen. */
		void clear();

		/** @return true when the mode handled the key */
		boolean onKeyDown(int keyCode, KeyEvent event);

		/** @return true when the mode handled the key */
		boolean onKeyUp(int keyCode, KeyEvent event);
	}
}
