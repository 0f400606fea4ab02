package callback;

/**
 * Receives numbered frames (camera preview data) from a producer thread.
 */
public interface FrameListener<T> {
    void onData(int frameId, T frameData);
}
