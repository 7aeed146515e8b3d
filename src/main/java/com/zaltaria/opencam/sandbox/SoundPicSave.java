/*
 * Captures microphone audio as raw PCM on a background thread, and copies such files. recordSound
 * checks that the AudioRecord initialised, marks its token as current in the shared static field,
 * and starts a thread. That thread writes until the byte budget runs out, a read returns nothing,
 * or another recording replaces the token; the same field then decides whether onEnd runs. The
 * JSON it returns is what SoundSandBoxInfo parses when the sound is played.
 */
package com.zaltaria.opencam.sandbox;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a sound picture's sound into its sandbox folder, and copies it between sandbox folders.
 */
public class SoundPicSave {

	/** The viewer plays a PCM file as 22050 Hz, mono, 16 bit. */
	private static final int SAMPLE_RATE = 22050;

	/** A sound picture records this long from its shot. */
	private static final int RECORD_SECONDS = 5;

	/** The token of the newest recording; an older one stops when it changes. */
	private static volatile long sRecordingToken;

	/**
	 * Starts recording the microphone into the sandbox sound.pcm of the project with token, on its
	 * own thread, for RECORD_SECONDS or until the next recording starts. Its end runs onEnd on the
	 * activity's UI thread, unless a newer recording goes on. Returns the recording parameters as
	 * the project's exif JSON, or null when the microphone can't be opened.
	 */
	public static String recordSound(final Activity ac, final long token, final Runnable onEnd) {
		// The buffer is the platform minimum for these settings, and each read takes at most that
		// many bytes.
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// An AudioRecord that did not initialise is released at once; then no file is written and
		// no thread starts.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			return null;
		}
		// This is set before the thread starts, so an older recording's loop sees the change and
		// stops at its next check.
		sRecordingToken = token;
		record.startRecording();
		new Thread() {
			@Override
			public void run() {
				String path = SandBox.getPcmPath(token);
				new File(path).getParentFile().mkdirs();
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(path);
					byte[] buf = new byte[bufferSize];
					// A 16-bit mono sample is 2 bytes, so the budget is 22050 × 2 × 5 = 220500
					// bytes.
					int left = SAMPLE_RATE * 2 * RECORD_SECONDS;
					int n;
					// Math.min keeps the last read within the budget. A read returning 0 or a
					// negative error code also ends the loop.
					while (left > 0 && sRecordingToken == token
							&& (n = record.read(buf, 0, Math.min(left, buf.length))) > 0) {
						out.write(buf, 0, n);
						left -= n;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The recorder is stopped and released here on the worker thread, whatever
					// ended the loop.
					record.stop();
					record.release();
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				ac.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This is checked again on the UI thread because a newer recordSound may
						// have replaced the token between the end of the loop and this post.
						if (sRecordingToken == token) {
							onEnd.run();
						}
					}
				});
			}
		}.start();
		// The viewer's player takes the channel as an output mask.
		return SoundSandBoxInfo.soundInfo2Json(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
	}

	/**
	 * Copies the file at fromPath to toPath, replacing it. Returns false when the copy failed.
	 */
	public static boolean copySoundImageFile(String fromPath, String toPath) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			// The target's parent folders are made first. A missing source then fails in
			// FileInputStream, and the method returns false.
			new File(toPath).getParentFile().mkdirs();
			in = new FileInputStream(fromPath);
			out = new FileOutputStream(toPath);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
