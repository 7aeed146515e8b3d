/*
 * Bundles the objects that the camera screen and its mode logics pass around: the UI manager, the
 * preferences, the screen activity, the photo project being shot and the preview maker with its
 * single worker thread. Every field is public; the class sets only the executor, and the other
 * fields start null.
 */
package com.zaltaria.opencam.camera.logics;

import android.os.Handler;

import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.photo.EffectInfo;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The state that the camera screen shares with every camera mode.
 */
public class CameraContextInfo {

	public CameraMainUiManager uiManager;

	public ComboPreferences pref;

	public CameraMain cameraMain;

	public Handler hanler;

	public EffectPreviewMaker previewMaker;

	/** The worker that makes the effect previews and projects, one job after another. */
	public ExecutorService executorService = Executors.newSingleThreadExecutor();

	public CameraProjectManager projectManager;

	/**
	 * The project of the current shot, filled at each shot and read again when its previews are
	 * remade.
	 */
	public PhotoProject photoProjectSelect;

	public CameraScreenInfo screenInfo;

	/** The active mode logic, which receives the callbacks. */
	public CameraInterfaces.ModeInterface mainListener;

	public EffectInfo currEffectInfo;
}
