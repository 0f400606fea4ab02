/*
 * Process-wide video status held in static fields: two state codes, an extra code and a running
 * flag.
 */
package app.camera;

/**
 * <p>
 * 功能描述: 视频状态
 */

public class VideoState {
    /**
     * Volatile so that a change from one thread is seen by others without locking.
     */
    public static volatile boolean running = false;
    public static int videoState;
    public static int outVideoState;
    public static int extraState = 0;

    /**
     * Only the videoState accessors are synchronized; outVideoState and extraState are read and
     * written without a lock.
     */
    public static synchronized void setVideoState(int newState) {
        videoState = newState;
        CameraStreamer.log("setsVideoState state: "+ videoState);
    }

    public static synchronized int getVideoState() {
        return videoState;
    }

    public static void setOutVideoState(int newState) {
        outVideoState = newState;
        CameraStreamer.log("setOutVideoState state: "+ outVideoState);
    }

    public static int getOutVideoState() {
        return outVideoState;
    }

    public static void setExtraState(int newState) {
        extraState = newState;
    }

    public static int getExtraState() {
        return extraState;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        VideoState.running = running;
    }

    /**
     * Sets both state codes back to 1; extraState and running are left as they are.
     */
    public static void reset() {
        videoState = 1;
        outVideoState = 1;
    }
}
