package org.renbenix.richpicture;

/**
 * One sound kept in a rich picture, filled and read by the native richpicture library. The values
 * are RichPictureInterface's constants.
 */
public class AudioInfo {
    /** PGSOUND_AUDIO_TYPE_PRIMARY or PGSOUND_AUDIO_TYPE_ACCESSORIAL. */
    public int audioType;
    /** PGSOUND_AUDIO_TYPE_MP3 or PGSOUND_AUDIO_TYPE_PCM. */
    public int encodeType;
    /** ENCODING_NONE, ENCODING_PCM_16BIT or ENCODING_PCM_8BIT. */
    public int bitWidth;
    /** CHANNEL_IN_MONO or CHANNEL_IN_STEREO. */
    public int channel;
    /** One of the RATE_IN_HZ_ values. */
    public int sampleRate;
}
