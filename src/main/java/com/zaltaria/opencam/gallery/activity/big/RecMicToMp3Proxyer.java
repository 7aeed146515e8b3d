/*
 * Plays one recorded audio file, MP3 or raw PCM, through the shared RecMicToMp3 instance, on a
 * single background thread created when first needed. Callers set the file with setAudioFile and
 * then call play, which builds a new SoundPlayerRunner each time. The runner's isInterrupted and
 * isLoadingFile flags let stop and onCompletion, on other threads, hand off stopping and releasing
 * while the file is still loading. MP3 completion comes through MediaPlayer.OnCompletionListener
 * and PCM completion through IPcmPlayCompleteListener. Both reach onPlayCompletion, which clears
 * mIsPlaying and tells the registered listener.
 */
package com.zaltaria.opencam.gallery.activity.big;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zaltaria.opencam.common.ThreadUtils;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SoundSandBoxInfo;
import com.renbenix.android.exception.InitializeException;
import com.renbenix.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.common.log.GLogger;

public class RecMicToMp3Proxyer implements MediaPlayer.OnCompletionListener, RecMicToMp3.IPcmPlayCompleteListener {

    private static final int DEFAULT_RATE = 22050;//以final的形式定义默认采样率为22.05KHZ  
    private static final int DEF_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;//以final的形式定义默认声道为单声道
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;//以final的形式指定PCM格式为16BIT
    static final String TAG = RecMicToMp3Proxyer.class.getSimpleName();
    private RecMicToMp3 mPlayer;
    private boolean mIsPlaying = false;
    private ExecutorService mThreadPool;
    /**
     * Read by the runner on the background thread, so it must be set before play is called.
     */
    private String mAudioPath = "";
    private OnSoundPlayCompletedListener mListener;
    private boolean mIsPlayMP3 = true;
    private SoundPlayerRunner mSoundPlayerRunner;
    /**
     * Null when the JSON yields no info; the runner then falls back to the default PCM constants
     * above.
     */
    private SoundSandBoxInfo mSoundInfo;
    /**
     * Selects the PCM temp file that onCompletion deletes after MP3 playback; it starts at 1 until
     * setTimestamp is called.
     */
    private long mTimestamp = 1;

    public RecMicToMp3Proxyer() {
        mPlayer = RecMicToMp3.getInstance();
    }
    //pcm文件默认参数：22050 , AudioFormat.CHANNEL_OUT_MONO , AudioFormat.ENCODING_PCM_16BIT
    public void setAudioFile(String audioFilePath, boolean isMP3, String soundInfoJson) {
        // Only stores values; nothing is opened until the runner reads them after play.
        mAudioPath = audioFilePath;
        mIsPlayMP3 = isMP3;
        mSoundInfo = SoundSandBoxInfo.json2SoundInfo(soundInfoJson);
    }

    /**
     * A play while already playing first stops the current runner, so the old runner's flags stop
     * it while the new runner gets fresh flags. mIsPlaying is set before the task runs, so a stop
     * right after play still reaches this runner.
     */
    public void play() {
        if (mIsPlaying) {
            stop();
        }
        mIsPlaying = true;
        mSoundPlayerRunner = new SoundPlayerRunner();
        mSoundPlayerRunner.isMP3 = mIsPlayMP3;
        GLogger.i(TAG, "send start play commond. ");
        playSoundInThreadPool(mSoundPlayerRunner);
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    private void playSoundInThreadPool(Runnable runner) {
        // One thread, so runners run in the order they are submitted; after release it is rebuilt
        // by the next play.
        if (mThreadPool == null) {
            mThreadPool = ThreadUtils.newBackgroundSingleThreadScheduledExecutor();
        }
        mThreadPool.execute(runner);
    }

    public void stop() {
        // Does nothing unless playing. For MP3 the listener is notified at once through
        // onCompletion(null); for PCM only stopPlayPcmFile is called here.
        GLogger.i(TAG, " stop play , mIsPlayMP3 : " + mIsPlayMP3 + ", mIsPlaying : " + mIsPlaying);
        if (mIsPlaying) {
            mIsPlaying = false;
            // A runner that has not started yet then plays nothing.
            mSoundPlayerRunner.isInterrupted.set(true);
            if (mIsPlayMP3) {
                RecMicToMp3.Mp3PlayerState state = mPlayer.getMp3PlayerState();
                // In these states the runner may still be inside playMp3File, or not started.
                // Stopping is left to it through isInterrupted.
                if (state == RecMicToMp3.Mp3PlayerState.IDLE || state == RecMicToMp3.Mp3PlayerState.STOPPED
                        || state == RecMicToMp3.Mp3PlayerState.END) {
                    GLogger.e(TAG, " do not stop play , give it to mSoundPlayerRunner : " + mAudioPath + ", state = "
                            + state);
                } else {
                    mPlayer.stopPlayMp3File();
                    GLogger.e(TAG, " stop play : " + mAudioPath + ", state = " + state);
                }
                // Reports completion right away; if the runner is still loading, onCompletion
                // marks it interrupted so it releases the player itself.
                onCompletion(null);
            } else {
                mPlayer.stopPlayPcmFile();
            }
        }
    }

    public void release() {
        if (mThreadPool != null) {
            // shutdownNow interrupts a running task and returns queued runners that never started.
            List<Runnable> runners = mThreadPool.shutdownNow();
            GLogger.i(TAG, "** release , shutdonwNow : " + runners);
            mThreadPool = null;
        }
        if (mPlayer != null) {
            GLogger.i(TAG, " ** release all sound resource **");
            // Both resources are freed whichever format was last played.
            mPlayer.releaseMp3PlayerResource();
            mPlayer.releasePcmPlayerResource();
        }
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called at the end of MP3 playback and from stop with a null player. While the runner is
        // still inside playMp3File, releasing here would remove the player under it, so the
        // release is deferred to the runner.
        if (mSoundPlayerRunner.isLoadingFile.get()) {
            mSoundPlayerRunner.isInterrupted.set(true);
            GLogger.e(TAG, "do not release in onCompletion : " + mAudioPath);
        } else {
            mPlayer.releaseMp3PlayerResource();
        }
        GLogger.i(TAG, " ** release mp3 player resource.");
        // The matching PCM temp file is deleted on a separate thread so the file I/O stays off the
        // calling thread; the listener is told before the delete.
        final File pcmFile = new File(SandBox.getPcmPath(mTimestamp));
        GLogger.d(TAG, " check pcm file : " + pcmFile.getAbsolutePath());
        onPlayCompletion();
        if (pcmFile.exists()) {
            new ThreadUtils.BackGroundThread() {
                @Override
                public void run() {
                    boolean ret = pcmFile.delete();
                    GLogger.d(TAG, " delete pcm file : " + pcmFile.getAbsolutePath() + ", success : " + ret);
                }
            }.start();
        }
    }

    @Override
    public void onPlayPcmAudioComplete() {
        // PCM end: frees only the PCM resources, then takes the shared completion path.
        GLogger.i(TAG, " ** release pcm res : " + mAudioPath);
        mPlayer.releasePcmPlayerResource();
        onPlayCompletion();
    }

    private void onPlayCompletion() {
        // Shared end path for MP3 completion, PCM completion and MP3 stop.
        mIsPlaying = false;
        mListener.onPlayCompleted();
        GLogger.i(TAG, "onPlayCompleted : " + mAudioPath);
    }

    public static interface OnSoundPlayCompletedListener {
        public void onPlayCompleted();

        /**
         * Sent only when playPcmFile throws InitializeException in the runner.
         */
        public void onPlayError();
    }

    public void setOnPlayCompletedListener(OnSoundPlayCompletedListener listener) {
        mListener = listener;
    }

    /**
     * Changes audio routing only when the speakerphone is off: it unmutes the mic, turns the
     * speaker on, points the volume keys at the music stream and switches to communication mode.
     * Nothing here restores the earlier settings.
     */
    public static void enableSpeaker(Activity context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!audioManager.isSpeakerphoneOn()) {
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(true);
            context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * 启动线程，加载audio
     */
    private class SoundPlayerRunner implements Runnable {

        /** 是否mp3 */
        private boolean isMP3 = true;
        /**
         * Set from stop and onCompletion on other threads; atomic so the runner sees the change.
         */
        private AtomicBoolean isInterrupted = new AtomicBoolean(false);
        /**
         * True for the whole play call, telling onCompletion that the player is still in use.
         */
        private AtomicBoolean isLoadingFile = new AtomicBoolean(false);

        @Override
        public void run() {
            GLogger.i(TAG, " start play , mIsPlayMP3 : " + mIsPlayMP3 + ", mIsPlaying : " + mIsPlaying + ", file : "
                    + mAudioPath);
            long startMillis = System.currentTimeMillis();
            // Set before the interrupt check, so an onCompletion that races in defers its release
            // to this runner.
            isLoadingFile.set(true);
            // A stop that came before the task started skips playback but still runs the release
            // step below.
            if (isInterrupted.get()) {
                GLogger.e(TAG, "stopped before play : " + mAudioPath);
            } else if (isMP3) {
                // Returning false from the error listener makes MediaPlayer go on to call
                // onCompletion after an error.
                mPlayer.playMp3File(mAudioPath, RecMicToMp3Proxyer.this, new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                GLogger.i(TAG, "play MP3 cost : " + (System.currentTimeMillis() - startMillis));
            } else {
                try {
                    // Example: with no stored info the file plays at 22050 Hz, mono, 16-bit;
                    // otherwise rate, channel and format come from the stored info.
                    if (mSoundInfo == null) {
                        GLogger.i(TAG, "play with default parameters. cost : " + (System.currentTimeMillis() - startMillis));
                        mPlayer.playPcmFile(mAudioPath, DEFAULT_RATE, DEF_CHANNEL, AUDIO_FORMAT,
                                RecMicToMp3Proxyer.this);
                    } else {
                        mPlayer.playPcmFile(mAudioPath, mSoundInfo.getSampleRate(), mSoundInfo.getChannel(),
                                mSoundInfo.getAudioFormat(), RecMicToMp3Proxyer.this);
                        GLogger.i(TAG,
                                "play complete with parameters from DB. cost : " + (System.currentTimeMillis() - startMillis)
                                        + ", path : " + mAudioPath);
                    }
                } catch (InitializeException e) {
                    e.printStackTrace();
                    // On this path the listener gets onPlayError rather than onPlayCompleted, and
                    // nothing is playing.
                    mIsPlaying = false;
                    mListener.onPlayError();
                    GLogger.e(TAG, "onPlayError : " + mAudioPath);
                }
            }
            // Cleared once the play call returns, so a later onCompletion releases the MP3 player
            // directly.
            isLoadingFile.set(false);
            // 如果加载期间已调用onCompletion（如stop），就在此处停止并释放资源
            if (isInterrupted.get()) {
                GLogger.e(TAG, "stop & release in runner , is mp3 = " + isMP3 + " : " + mAudioPath);
                // Each format gets its own stop and release, matching what was started above.
                if (isMP3) {
                    mPlayer.stopPlayMp3File();
                    mPlayer.releaseMp3PlayerResource();
                } else {
                    mPlayer.stopPlayPcmFile();
                    mPlayer.releasePcmPlayerResource();
                }
            }
        }

    }
}
