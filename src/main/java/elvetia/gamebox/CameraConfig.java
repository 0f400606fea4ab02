package elvetia.gamebox;

/**
 * Capture and encode settings of the local camera stream. enabled picks the back camera (type 199
 * turns it off for the front one); saveVideoData also dumps the encoded stream to a .h264 file.
 */
public class CameraConfig {
    public int width;
    public int height;
    public int bitrate;
    public int fps;
    public int iFrameInterval;
    public long repeatPreviousFrameAfter;
    public boolean enabled = true;
    public boolean saveVideoData;
}
