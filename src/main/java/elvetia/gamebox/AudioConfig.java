package elvetia.gamebox;

/**
 * Capture and AAC encode settings of the local microphone stream; saveAudioData also dumps the
 * encoded stream to an .aac file.
 */
public class AudioConfig {
    public int sampleRate;
    public int channelCount;
    public int bitrate;
    public boolean saveAudioData;
}
