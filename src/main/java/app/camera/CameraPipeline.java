/*
 * Feeds camera preview frames into a video recorder and is shared as a single process-wide
 * instance. Callers set resolution, bitrate, frame rate and listeners through chainable setters.
 * start4 then opens the camera on a CameraThread, and its preview frames pass through
 * previewCallback into a VideoRecordThread. While the recorder reports recording, start4 and the
 * size, rate, bitrate and camera listener setters have no effect. reset tears down the camera and
 * then the recorder, and restores the default size and bitrate.
 */
package app.camera;

import android.hardware.Camera;
import android.view.TextureView;

public class CameraPipeline {

    public VideoRecordThread recorder = null;
    public CameraThread cameraThread = null;
    public StateListener cameraListener = null;
    public int frameRate = 0;
    public int width = 1280;
    public int height = 720;
    public int bitrate = 20;

    public EncodedFrameListener frameListener;

    /**
     * Reads recorder once into a local, so a concurrent stopRecorder that nulls the field cannot
     * cause a null dereference between the check and addFrame. Frames that arrive before
     * startRecorder or after stopRecorder are dropped. Each frame is logged with its length and
     * thread name.
     */
    public Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data != null) {
                CameraStreamer.logDebug("onPreviewFrame data：" + data.length + ", thread:" + Thread.currentThread().getName());
            }
            VideoRecordThread current = recorder;
            if (current != null) {
                current.addFrame(data);
            }
        }
    };

    public CameraPipeline() {
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call; class initialisation makes that creation happen only once across threads.
     */
    public static class InstanceHolder {
        public static CameraPipeline instance = new CameraPipeline();

        public static CameraPipeline getInstance() {
            return instance;
        }
    }

    public static CameraPipeline getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Ignored while recording, so a new value only applies to the next startRecorder.
     */
    public CameraPipeline setBitrate(int bitrate) {
        if (recorder != null && recorder.isRecording()) {
            return this;
        }
        this.bitrate = bitrate;
        return this;
    }

    public CameraPipeline setFrameRate(int frameRate) {
        if (recorder != null && recorder.isRecording()) {
            return this;
        }
        this.frameRate = frameRate;
        return this;
    }

    public CameraPipeline setResolution(int width, int height) {
        if (recorder != null && recorder.isRecording()) {
            return this;
        }
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Unlike the other setters, this one applies even while recording; startRecorder passes the
     * current value to each new recorder.
     */
    public CameraPipeline setFrameListener(EncodedFrameListener frameListener) {
        this.frameListener = frameListener;
        return this;
    }

    public CameraPipeline setCameraListener(StateListener cameraListener) {
        if (recorder != null && recorder.isRecording()) {
            return this;
        }
        this.cameraListener = cameraListener;
        return this;
    }

    public void autoFocus() {
        if (cameraThread != null) {
            cameraThread.autoFocus();
        }
    }

    /**
     * Returns false while recording or when no view is given. The recorder starts only if
     * initCamera succeeded. A true result means both threads were started, not that the camera
     * opened; CameraThread reports that through the listener's onProgress.
     */
    public boolean start4(TextureView textureView) {
        if (recorder != null && recorder.isRecording()) {
            return false;
        }
        if (textureView == null) {
            return false;
        }
        return initCamera(textureView) && startRecorder();
    }

    /**
     * Calls onStart before anything else. An existing cameraThread is reused, and starting a
     * Thread twice throws IllegalThreadStateException, which is caught here and returned as false.
     * stopCamera, which nulls the field, must therefore run between two starts.
     */
    public final boolean initCamera(TextureView textureView) {
        boolean ret = false;
        if (cameraListener != null) {
            cameraListener.onStart();
        }
        try {
            if (cameraThread == null) {
                cameraThread = new CameraThread(textureView, previewCallback, cameraListener, width, height, frameRate);
            }
            cameraThread.start();
            ret = true;
        } catch (Exception e) {
            CameraStreamer.handleError(e, "initCamera exception:");
        } catch (Error err) {
            CameraStreamer.log("initCamera error:" + err.getMessage());
        }
        return ret;
    }

    public final boolean startRecorder() {
        boolean ret = false;
        try {
            // Every call creates a new recorder, reading width, height and bitrate at that moment.
            recorder = new VideoRecordThread(width, height, bitrate, frameListener);
            recorder.start();
            ret = true;
        } catch (Exception e) {
            CameraStreamer.handleError(e, "startRecorder exception:");
        } catch (Error err) {
            CameraStreamer.log("initCamera error:" + err.getMessage());
        }
        return ret;
    }

    public final void stopCamera() {
        if (cameraThread != null) {
            try {
                cameraThread.release();
            } catch (Exception e) {
                CameraStreamer.handleError(e, "stopCamera exception");
            }
        }
        cameraThread = null;
    }

    /**
     * Also drops the camera listener, so it has to be set again before the next start4.
     */
    public final void stopRecorder() {
        if (recorder != null && recorder.isRecording()) {
            try {
                recorder.release();
            } catch (Exception e) {
                CameraStreamer.handleError(e, "stopRecorder exception");
            }
        }
        cameraListener = null;
        recorder = null;
    }

    /**
     * The camera is stopped first so preview frames stop before the recorder goes. frameRate and
     * frameListener keep their values.
     */
    public void reset() {
        stopCamera();
        stopRecorder();

        width = 1280;
        height = 720;
        bitrate = 20;
    }
}
