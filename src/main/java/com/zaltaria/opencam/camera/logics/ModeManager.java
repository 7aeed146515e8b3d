/*
 * Turns a numeric mode id into a chain of mode objects: a plain base mode at the core, wrapped by
 * the anti-shake, self-timer and capture-intent decorators as the settings require, or by an
 * adjust mode around the mode last left. The current and previous ids are static, so they outlive
 * a ModeManager, while the built mode belongs to the instance. getMode is the single path that
 * changes the ids and stores the chosen id in the preferences.
 */
package com.zaltaria.opencam.camera.logics;

import android.content.Intent;

import com.zaltaria.opencam.activity.fix.camera.CaptureIntentManager;
import com.zaltaria.opencam.camera.logics.CameraInterfaces.ModeInterface.CameraMode;

/**
 * Builds the mode logic of a mode id, a plain mode wrapped by the decorators it needs, and keeps
 * the current and the previous mode id. Ids: 1 normal, 2 effects, 3 fun, 4 selfie, 5 shift colour,
 * 6 tilt-shift, 12 gramophone, 9 picture adjust, 10 preview adjust.
 */
public class ModeManager {

	private static final int MODE_SELF_TIMER = 4;
	private static final int MODE_PICTURE_ADJUST = 9;
	private static final int MODE_PREVIEW_ADJUST = 10;

	private static int sCurModeId = 0;

	/** The mode the adjust modes return to; the effects mode until another was left. */
	private static int sLastModeId = 2;

	private CameraContextInfo mContextInfo;

	private ModeAbstract mCurMode;

	private ModeManager(CameraContextInfo contextInfo) {
		mContextInfo = contextInfo;
	}

	public static ModeManager newInstance(CameraContextInfo contextInfo) {
		return new ModeManager(contextInfo);
	}

	public static int getCurModeId() {
		return sCurModeId;
	}

	public static int getLastModeId() {
		return sLastModeId;
	}

	public int getCurMode() {
		return sCurModeId;
	}

	/**
	 * The mode of the id: the current one if it has that id, unless rebuild, else a new one, which
	 * becomes current and is stored as the camera mode. A screen started with the adjust_picture
	 * or adjust_preview action gets that adjust mode once, returning to modeId afterwards.
	 */
	public ModeAbstract getMode(int modeId, boolean rebuild) {
		Intent intent = mContextInfo.cameraMain.getIntent();
		String action = intent.getAction();
		// The action is consumed by clearing it, so only the first getMode after launch enters the
		// adjust mode. Example: getMode(3, false) with adjust_picture sets sCurModeId to 3 and
		// asks for 9; the check below then stores 3 as sLastModeId and ModePictureAdjust wraps
		// plain(3).
		if ("adjust_picture".equals(action) || "adjust_preview".equals(action)) {
			intent.setAction(null);
			sCurModeId = modeId;
			modeId = "adjust_picture".equals(action) ? MODE_PICTURE_ADJUST : MODE_PREVIEW_ADJUST;
		}
		// A new ModeManager has no built mode, so its first call always builds even when the
		// static id already matches.
		if (mCurMode != null && modeId == sCurModeId && !rebuild) {
			return mCurMode;
		}
		// Id 0 means no mode yet, and asking again for the current id keeps the previous one, so
		// sLastModeId records only real switches.
		if (sCurModeId != 0 && sCurModeId != modeId) {
			sLastModeId = sCurModeId;
		}
		sCurModeId = modeId;
		mContextInfo.pref.setCameraMode(modeId);
		mCurMode = createMode(modeId);
		return mCurMode;
	}

	/** The mode of the stored camera mode id. */
	public ModeAbstract getCurModeById() {
		return getMode(mContextInfo.pref.getCameraMode(), false);
	}

	/** Builds the mode of the id anew, e.g. after a setting that changes its decorators. */
	public ModeAbstract updateMode(int modeId) {
		return getMode(modeId, true);
	}

	public void clear() {
		if (mCurMode != null) {
			mCurMode.clear();
			mCurMode = null;
		}
		mContextInfo = null;
	}

	/**
	 * The adjust modes decorate a plain mode of the mode they return to. The shooting modes are
	 * decorated by the anti-shake mode when its setting is on, by the selfie mode for id 4, and by
	 * the capture-intent mode when another app asked for a picture.
	 */
	private ModeAbstract createMode(int modeId) {
		CameraContextInfo info = mContextInfo;
		if (modeId == MODE_PICTURE_ADJUST) {
			return new ModePictureAdjust(CameraMode.PICTURE_ADJUST, info, plain(sLastModeId));
		}
		if (modeId == MODE_PREVIEW_ADJUST) {
			return new ModePreviewAdjust(CameraMode.PREVIEW_ADJUST, info, plain(sLastModeId));
		}
		ModeAbstract mode = plain(modeId);
		// The order fixes the nesting: capture intent is outermost, then self-timer, then
		// anti-shake around the plain mode.
		if (info.pref.getAntiShakeState()) {
			mode = new ModeAntiShake(CameraMode.ANTI_SHAKE, info, mode);
		}
		if (modeId == MODE_SELF_TIMER) {
			mode = new ModeSelfTimer(CameraMode.SELF_TIMER, info, mode);
		}
		if (new CaptureIntentManager(info.cameraMain).isFromCaptureIntent()) {
			mode = new ModeCaptrueIntent(CameraMode.CAPTURE_INTENT, info, mode);
		}
		return mode;
	}

	/**
	 * A mode with no decorated mode: the base logic of the mode's kind. The tilt-shift mode shows
	 * its view while it is loaded.
	 */
	private ModeAbstract plain(int modeId) {
		// The anonymous subclass only adds load and unload; every other callback is the base
		// decorator logic with no wrapped mode.
		return new ModeAbsDecorator(type(modeId), mContextInfo, null) {

			@Override
			public void load() {
				if (getModeType() == CameraMode.TILT_SHIFT) {
					mUiManager.showTiltShiftView();
				}
			}

			@Override
			public void unload() {
				if (getModeType() == CameraMode.TILT_SHIFT) {
					mUiManager.hideTiltShiftView();
				}
			}
		};
	}

	private static CameraMode type(int modeId) {
		switch (modeId) {
		case 1:
			return CameraMode.NORMAL;
		case 3:
			return CameraMode.FUN;
		case 4:
			return CameraMode.SELF_TIMER;
		case 5:
			return CameraMode.SHIFT_COLOR;
		case 6:
			return CameraMode.TILT_SHIFT;
		case 12:
			return CameraMode.GRAMOPHONE;
		// Id 2 and any id not listed, the adjust ids included, map to EFFECT.
		default:
			return CameraMode.EFFECT;
		}
	}
}
