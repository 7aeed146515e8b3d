package org.renbenix.richpicture;

import java.util.List;

/**
 * All methods are native. The two PGSOUND groups reuse the values 1 and 2, so a bare value does
 * not say whether it is an audio role or an encoding.
 */
public class RichPictureInterface {
    
    /**
     * 0 means no encoding. The PCM values equal android.media.AudioFormat's constants of the same
     * names.
     */
    public static final int ENCODING_NONE = 0;
    public static final int ENCODING_PCM_16BIT = 2;
    public static final int ENCODING_PCM_8BIT = 3;
    
    /**
     * Channel masks equal AudioFormat.CHANNEL_IN_MONO (0x10) and CHANNEL_IN_STEREO (0xC).
     */
    public static final int CHANNEL_IN_MONO = 16;
    public static final int CHANNEL_IN_STEREO = 12;
    /**
     * Supported sample rates, in Hz.
     */
    public static final int RATE_IN_HZ_8000 = 8000;
    public static final int RATE_IN_HZ_11025 = 11025;
    public static final int RATE_IN_HZ_16000 = 16000;
    public static final int RATE_IN_HZ_22050 = 22050;
    public static final int RATE_IN_HZ_44100 = 44100;
    /*
     * Indicate the audio is the primary audio.
     */
    public static final int PGSOUND_AUDIO_TYPE_PRIMARY = 0x00000001;
    /*
     * Indicate the audio is an accessorial audio.
     */
    public static final int PGSOUND_AUDIO_TYPE_ACCESSORIAL = 0x00000002;
    /*
     * Indicate the audio encoding is MP3
     */
    public static final int PGSOUND_AUDIO_TYPE_MP3 = 0x00000001;
    /*
     * Indicate the audio encoding is original PCM data.
     */
    public static final int PGSOUND_AUDIO_TYPE_PCM = 0x00000002;
    
    /**
     * Fill the audio information to file
     * @param srcPath
     *           indicate the jpg file path
     * @param audioInfo
     *           indicate audio information
     * @return
     *           whether success or not
     */
    public native boolean setAudioInfoToFile(String srcPath, AudioInfo audioInfo);
    
    /**
     * Fill the audio information to byte array
     * @param data
     *           indicate data of the original picture
     * @param audioInfo
     *           indicate audio information
     * @return
     *           whether success or not
     */
    public native boolean setAudioInfoToData(byte[] data, AudioInfo audioInfo);
    
    /**
     * Get audio infomation sequence from file
     * @param filePath
     *           indicate the file path
     * @return
     *           return an list of AudioInfo 
     */
    public native List<AudioInfo> getAudioInfosFromFile(String filePath);
    
    /**
     * Get audio infomation sequence from data byte array
     * @param data
     *           indicate data of the picture
     * @return
     *           return an list of AudioInfo 
     */
    public native List<AudioInfo> getAudioInfosFromData(byte[] data);
    
    /**
     * Clean up all the audios in specify directory 
     * @param dirPath
     *           indicate the directory path
     * @return
     *           whether success or not
     */
    public native boolean cleanAllAudios(String dirPath);
    
    /**
     * Remove all audios information from specify data
     * @param data
     *           indicate data of the picture
     * @return
     *           whether success or not
     */
    public native boolean cleanAudioInfo(byte[] data);
    

    static {
        // Every method above fails with UnsatisfiedLinkError if this library is not present.
        System.loadLibrary("richpicture");
    }

}
