/*
 * Small replacement for the sound library's RecMicToMp3 (com.renbenix.android.mp3recvoice), its
 * playback side only: an MP3 file through MediaPlayer, a raw PCM file through AudioTrack.
 */
package com.renbenix.android.mp3recvoice;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.renbenix.android.exception.InitializeException;

import java.io.FileInputStream;
import java.io.IOException;

public class RecMicToMp3 {

	public enum Mp3PlayerState {
		IDLE, PREPARING, STARTED, STOPPED, END
	}

	public interface IPcmPlayCompleteListener {
		void onPlayPcmAudioComplete();
	}

	private static RecMicToMp3 sInstance;

	private MediaPlayer mMp3Player;
	private volatile Mp3PlayerState mMp3State = Mp3PlayerState.IDLE;
	private AudioTrack mPcmTrack;
	private volatile boolean mPcmStopped;

	public static synchronized RecMicToMp3 getInstance() {
		if (sInstance == null) {
			sInstance = new RecMicToMp3();
		}
		return sInstance;
	}

	public Mp3PlayerState getMp3PlayerState() {
		return mMp3State;
	}

	/**
	 * Blocks while the file loads, then returns with the sound playing; completion (the end or
	 * an error) reaches the given listeners.
	 */
	public void playMp3File(String path, final MediaPlayer.OnCompletionListener onCompletion,
			final MediaPlayer.OnErrorListener onError) {
		releaseMp3PlayerResource();
		MediaPlayer player = new MediaPlayer();
		synchronized (this) {
			mMp3Player = player;
			mMp3State = Mp3PlayerState.PREPARING;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mMp3State = Mp3PlayerState.STOPPED;
				onCompletion.onCompletion(mp);
			}
		});
		player.setOnErrorListener(onError);
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.prepare();
			player.start();
			mMp3State = Mp3PlayerState.STARTED;
		} catch (IOException e) {
			// As MediaPlayer does: an error not handled by its listener ends in completion.
			mMp3State = Mp3PlayerState.STOPPED;
			if (!onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)) {
				onCompletion.onCompletion(player);
			}
		} catch (IllegalStateException e) {
			// Released by another thread while loading.
			mMp3State = Mp3PlayerState.STOPPED;
		}
	}

	public synchronized void stopPlayMp3File() {
		if (mMp3Player != null && mMp3State == Mp3PlayerState.STARTED) {
			mMp3Player.stop();
		}
		if (mMp3State != Mp3PlayerState.END) {
			mMp3State = Mp3PlayerState.STOPPED;
		}
	}

	public synchronized void releaseMp3PlayerResource() {
		if (mMp3Player != null) {
			mMp3Player.release();
			mMp3Player = null;
			mMp3State = Mp3PlayerState.END;
		}
	}

	/**
	 * Plays the raw PCM file to its end on the calling thread, then tells the listener; a stop
	 * from another thread ends it early without telling.
	 */
	public void playPcmFile(String path, int sampleRate, int channelConfig, int audioFormat,
			IPcmPlayCompleteListener listener) throws InitializeException {
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		if (bufferSize <= 0) {
			throw new InitializeException("Unsupported PCM format: " + sampleRate + "/" + channelConfig
					+ "/" + audioFormat);
		}
		FileInputStream in;
		try {
			in = new FileInputStream(path);
		} catch (IOException e) {
			throw new InitializeException("Can't open " + path);
		}
		AudioTrack track;
		synchronized (this) {
			releasePcmPlayerResource();
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat,
					bufferSize, AudioTrack.MODE_STREAM);
			if (track.getState() != AudioTrack.STATE_INITIALIZED) {
				track.release();
				closeQuietly(in);
				throw new InitializeException("AudioTrack not initialized");
			}
			mPcmTrack = track;
			mPcmStopped = false;
			track.play();
		}
		boolean ended = false;
		try {
			byte[] buffer = new byte[bufferSize];
			int read;
			while (!mPcmStopped && (read = in.read(buffer)) > 0) {
				if (track.write(buffer, 0, read) < 0) {
					break;
				}
			}
			ended = !mPcmStopped;
		} catch (IOException e) {
			ended = !mPcmStopped;
		} finally {
			closeQuietly(in);
		}
		if (ended) {
			synchronized (this) {
				if (mPcmTrack == track) {
					track.stop();
				}
			}
			listener.onPlayPcmAudioComplete();
		}
	}

	public synchronized void stopPlayPcmFile() {
		mPcmStopped = true;
		if (mPcmTrack != null && mPcmTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mPcmTrack.pause();
			mPcmTrack.flush();
		}
	}

	public synchronized void releasePcmPlayerResource() {
		if (mPcmTrack != null) {
			mPcmStopped = true;
			mPcmTrack.release();
			mPcmTrack = null;
		}
	}

	private static void closeQuietly(FileInputStream in) {
		try {
			in.close();
		} catch (IOException e) {
		}
	}
}
