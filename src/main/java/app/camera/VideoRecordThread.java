/*
 * Queues raw video frames from a producer and encodes them on its own thread through a
 * VideoEncoder that the constructor creates and prepares. addFrame appends to a shared Vector, and
 * run takes frames oldest first while recording, passing each through encodeRotated into a reused
 * buffer and then encodeFrame. setRecording does not notify, so setRecording(true) must be
 * followed by wakeUp to release a loop parked on lock. release stops the loop and frees the
 * encoder.
 */
package app.camera;

import java.util.Vector;

public class VideoRecordThread extends Thread {
    public VideoEncoder encoder;
    public Vector<byte[]> frames;
    public volatile boolean recording = false;
    public volatile boolean stopped = false;
    /**
     * A zero-length array used only as a monitor, separate from the this monitor used by
     * setRecording and isRecording.
     */
    public final Object[] lock = new Object[0];

    public VideoRecordThread(int width, int height, int frame, EncodedFrameListener listener) {
        super.setName("VideoRecorderThread#" + this.hashCode());
        frames = new Vector<>();
        encoder = new VideoEncoder(this, width, height, frame);
        encoder.setListener(listener);
        encoder.prepare();
    }


    public void clearFrames() {
        if (null != frames) {
            frames.clear();
        }
    }

    synchronized public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Frames arriving after release are dropped.
     */
    public void addFrame(byte[] data) {
        if (null != frames && !stopped) {
            CameraStreamer.logDebug("VideoEncoder addFrame frameBytes.size():" + frames.size());
            frames.add(data);
        }
    }

    synchronized public boolean isRecording() {
        return recording;
    }

    /**
     * stopped is set first so addFrame and run stop touching frames. The notify afterwards wakes a
     * waiting run so it sees stopped and exits.
     */
    public void release() {
        stopped = true;
        frames.clear();
        frames = null;
        encoder.release();
        synchronized (lock) {
            lock.notifyAll();
        }
        encoder = null;
    }

    public void wakeUp() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        super.run();

        byte[] temp = null;
        while (!stopped) {

            if (2 == VideoState.getVideoState()) {
                VideoState.setVideoState(3);
            }

            if (!recording) {
                synchronized (lock) {
                    try {
                        if (!stopped && !recording) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                continue;
            }
            // Taken as a local so a release that nulls the field during this pass does not affect
            // the vector in use.
            Vector<byte[]> frames = this.frames;
            if (null != frames && !frames.isEmpty()) {
                // remove redundancy frames if size larger than 40
                int frameSize = frames.size();
                // With 41 queued frames, 26 of the oldest are dropped to reach 15, then one is
                // encoded, leaving 14.
                if (frameSize > 40) {
                    while (frameSize > 15) {
                        frames.remove(0);
                        frameSize = frames.size();
                    }
                }
                byte[] frame = frames.remove(0);
                if (null != frame && frame.length > 0) {
                    // The rotation buffer is sized from the first frame and reused for every later
                    // frame.
                    if (null == temp) {
                        temp = new byte[frame.length];
                    }
                    if (null != encoder) {
                        try {
                            encoder.encodeRotated(frame, temp);
                            encoder.encodeFrame(temp);
                        } catch (Exception ex) {
                            CameraStreamer.log("VideoEncoder VideoRecorder exception" + ex.getMessage());
                        }
                    }
                }
            } else {
                // An empty queue is polled every 10 ms rather than waited on through lock.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException exception) {
                    CameraStreamer.log("VideoEncoder VideoRecorder sleep exception" + exception.getMessage());
                }
            }
        }
    }

}//VideoRecordThread
