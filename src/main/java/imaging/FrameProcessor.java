package imaging;

import callback.FrameListener;

/**
 * A thread that hands camera frames to a listener: putFrame() keeps only the newest frame (older
 * ones not yet taken are dropped), the thread delivers it with a running frame number.
 */
public class FrameProcessor extends Thread {

    private final FrameListener<byte[]> listener;
    private final Object lock = new Object();
    private byte[] pending;
    private boolean quit;
    private int frameId;
    private int width;
    private int height;

    public FrameProcessor(int width, int height, FrameListener<byte[]> listener) {
        super("FrameProcessor");
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    /** The size of the frames that follow (it changes with the preview rotation). */
    public void setSize(int width, int height) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
        }
    }

    /** Drops a frame that was put but not yet delivered, before the next one comes. */
    public void prepare() {
        synchronized (lock) {
            pending = null;
        }
    }

    public void putFrame(byte[] frame) {
        synchronized (lock) {
            pending = frame;
            lock.notifyAll();
        }
    }

    public void quit() {
        synchronized (lock) {
            quit = true;
            lock.notifyAll();
        }
    }

    /** Frees the frame still held; call after the thread has ended. */
    public void release() {
        synchronized (lock) {
            pending = null;
        }
    }

    @Override
    public void run() {
        while (true) {
            byte[] frame;
            synchronized (lock) {
                while (pending == null && !quit) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (quit) {
                    return;
                }
                frame = pending;
                pending = null;
            }
            listener.onData(frameId++, frame);
        }
    }
}
