/*
 * Wraps the system AudioManager so the camera screen can step the media volume; each
 * getSoundManager call builds a new wrapper bound to the given activity's audio service.
 */
package com.zaltaria.opencam.camera.logics;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * The volume keys' sound part on the camera screen: when they neither shoot nor zoom, they set
 * the media volume.
 */
public class SoundManager {

	private final AudioManager mAudioManager;

	private SoundManager(Activity activity) {
		// Fetched once per instance; the cast holds because AUDIO_SERVICE returns an AudioManager.
		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	public static SoundManager getSoundManager(Activity activity) {
		return new SoundManager(activity);
	}

	/** Raises (isAdd) or lowers the music stream by one step and shows the volume panel. */
	public void volumeAdjustment(boolean isAdd) {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				isAdd ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI);
	}
}
