/*
 * Tracks one process-wide flag telling whether a scene frame is drawn over the preview, and clears
 * the frame through the UI manager of the latest context passed to getInstance.
 */
package com.zaltaria.opencam.camera.logics;

/**
 * The scene template (frame) that is applied to the live camera picture. Modes that cannot show
 * one release it.
 */
public class CameraSceneTemplate {

	private static CameraSceneTemplate sInstance;

	private CameraContextInfo mContextInfo;

	/** Whether a template is applied to the preview. */
	public boolean mIsLoaded = false;

	private CameraSceneTemplate(CameraContextInfo contextInfo) {
		mContextInfo = contextInfo;
	}

	public static synchronized CameraSceneTemplate getInstance(CameraContextInfo contextInfo) {
		if (sInstance == null) {
			sInstance = new CameraSceneTemplate(contextInfo);
		} else {
			sInstance.mContextInfo = contextInfo;
		}
		return sInstance;
	}

	/** Takes the template off the preview and drops its picture. */
	public void releaseSceneTemplate() {
		mIsLoaded = false;
		// Without a UI manager only the flag drops; the frame view is not touched.
		if (mContextInfo != null && mContextInfo.uiManager != null) {
			mContextInfo.uiManager.updataSceneView(null);
		}
	}
}
