/*
 * Process-wide singleton holding the chosen effect and its chosen child, which onCameraTakePicture
 * reads and onSwitchStateChange writes.
 */
package com.zaltaria.opencam.camera.logics;

import com.zaltaria.opencam.photo.EffectInfo;

/**
 * Holds the effect (or effect class) and the sub effect currently chosen on the camera screen.
 */
public class ModeLogicModel {

	private static ModeLogicModel sInstance;

	private EffectInfo mCurEffect;

	private EffectInfo mCurSubEffect;

	public static synchronized ModeLogicModel instance() {
		if (sInstance == null) {
			sInstance = new ModeLogicModel();
		}
		return sInstance;
	}

	public EffectInfo getCurEffect() {
		return mCurEffect;
	}

	public void setCurEffect(EffectInfo effect) {
		mCurEffect = effect;
	}

	/** The chosen child of the current effect class, or null when the effect is no class. */
	public EffectInfo getCurSubEffectInfo() {
		return mCurSubEffect;
	}

	public void setCurSubEffect(EffectInfo subEffect) {
		mCurSubEffect = subEffect;
	}

	/**
	 * Drops both choices, so the next shot uses only the project's own effect.
	 */
	public void clean() {
		mCurEffect = null;
		mCurSubEffect = null;
	}
}
