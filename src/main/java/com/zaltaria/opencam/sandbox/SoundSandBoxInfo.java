/*
 * Converts a sound's recording parameters to and from a small JSON object. soundInfo2Json builds
 * it by string concatenation and json2SoundInfo parses it with org.json, so both must use the same
 * three keys.
 */
package com.zaltaria.opencam.sandbox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recording parameters of a photo's sound, read from the project's exif JSON, for example
 * {"sampleRate":22050,"channel":4,"audioFormat":2}.
 */
public class SoundSandBoxInfo {

	private int mSampleRate;

	private int mChannel;

	private int mAudioFormat;

	/**
	 * Null for null, empty or unreadable JSON: the photo has no sound.
	 */
	public static SoundSandBoxInfo json2SoundInfo(String json) {
		// A null or empty value means the project has no recorded sound.
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			SoundSandBoxInfo info = new SoundSandBoxInfo();
			// getInt throws when a key is missing or is not a number. That lands in the catch and
			// returns null, so a partial object counts as no sound.
			info.mSampleRate = obj.getInt("sampleRate");
			info.mChannel = obj.getInt("channel");
			info.mAudioFormat = obj.getInt("audioFormat");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The JSON json2SoundInfo reads: what a recording keeps in its project's exif.
	 */
	public static String soundInfo2Json(int sampleRate, int channel, int audioFormat) {
		return "{\"sampleRate\":" + sampleRate + ",\"channel\":" + channel + ",\"audioFormat\":"
				+ audioFormat + "}";
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getChannel() {
		return mChannel;
	}

	public int getAudioFormat() {
		return mAudioFormat;
	}
}
