/*
 * Checks that each SoundManager.volumeAdjustment call moves the music stream by exactly one step,
 * up for true and down for false. It goes through the AudioManager of a set-up activity. Starting
 * at 5, one raise gives 6 and two lowers give 4.
 */
package com.zaltaria.opencam.camera.logics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	@Test
	public void volumeKeysRaiseAndLowerTheMusicStream() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 keeps every step well inside the stream's range, so no step is lost at
		// zero.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		SoundManager sound = SoundManager.getSoundManager(activity);

		sound.volumeAdjustment(true);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sound.volumeAdjustment(false);
		sound.volumeAdjustment(false);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
