package app.camera;

/**
 * Receives the encoded local camera and microphone streams and the capture diagnostics.
 * onData: type 212 video (index 0 SPS, 1 PPS, 2 key frame, 3 other frame), 211 AAC audio with
 * ADTS header (index 0 for the 2-byte config frame, else 1).
 */
public interface CodecListener {
    void onData(int type, int index, byte[] data);

    void onWarning(String msg);

    void onError(Exception e, String msg);

    void onDebug(String msg);

    /**
     * Names the permission (e.g. android.permission.CAMERA) that capture still waits for.
     */
    void onInfo(String permission);
}
