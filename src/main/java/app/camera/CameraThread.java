/*
 * Opens a legacy android.hardware.Camera on its own thread and sets up NV21 preview at a supported
 * size onto a TextureView's surface texture, sending frames to the given preview callback. run
 * calls openCamera once and reports its result code to the listener's onProgress. The owner calls
 * release afterwards to undo the setup. autoFocus and setTorch act on the open camera, and the
 * static previewing flag is shared by all instances.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.TextureView;

@SuppressWarnings("all")
public class CameraThread extends Thread {
    public TextureView textureView;
    public static boolean previewing;
    public Camera camera = null;
    public Camera.PreviewCallback previewCallback;
    public StateListener listener;
    public int width;
    public int height;
    public int cameraId;

    /**
     * Any cameraId other than 1 becomes 0. The thread name carries the hash code so that instances
     * can be told apart.
     */
    public CameraThread(TextureView textureView, Camera.PreviewCallback previewCallback, StateListener listener, int width, int height, int cameraId) {
        setName("CameraManager#" + this.hashCode());
        this.textureView = textureView;
        this.previewCallback = previewCallback;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.cameraId = cameraId == 1 ? 1 : 0;
    }

    /**
     * Returns 0 on success, 1 when setup fails after the camera opened or the view is missing, and
     * 2 when Camera.open fails. A requested size not found exactly in getSupportedPreviewSizes
     * falls back to 1280x720 and overwrites width and height. For example, asking for 1920x1080 on
     * a device without that size previews at 1280x720.
     */
    public final int openCamera(Camera.PreviewCallback callback) {
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
        }
        if (camera == null) {
            return 2;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // NV21 is the layout of the byte arrays that the preview callback receives.
            parameters.setPreviewFormat(ImageFormat.NV21);
            boolean support = false;
            for (Camera.Size supportSize : parameters.getSupportedPreviewSizes()) {
                if (width == supportSize.width && height == supportSize.height) {
                    support = true;
                    break;
                }
            }
            if (!support) {
                width = 1280;
                height = 720;
            }
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
            if (textureView != null) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
            } else {
                CameraStreamer.log("initCamera textureView = null");
                // The camera stays open here with its parameters applied; release closes it.
                return 1;
            }
            // Frames only flow after startPreview; previewing records that state for autoFocus.
            camera.setPreviewCallback(callback);
            camera.startPreview();
            previewing = true;
            CameraStreamer.log("CameraManager" + "startPreview：width=" + width + " height=" + height);
        } catch (RuntimeException re) {
            CameraStreamer.log("CameraManager" + "initCamera exception: " + re.getMessage());
            return 1;
        } catch (Exception e) {
            CameraStreamer.handleError(e, "CameraManager" + "initCamera exception");
            return 1;
        }
        return 0;
    }

    public Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            CameraStreamer.log("CameraManager" + "onAutoFocus success = " + success);
        }
    };

    @SuppressWarnings("all")
    public void autoFocus() {
        // Auto focus is only requested during preview, and failures are ignored. The result
        // arrives in autoFocusCallback, which only logs it.
        if (camera != null && previewing) {
            try {
                camera.autoFocus(autoFocusCallback);
                CameraStreamer.log("CameraManager" + "setCameraAutoFocus");
            } catch (Exception e) {
            }
        }
    }

    @SuppressWarnings("all")
    public final boolean setTorch(boolean on) {
        boolean ret = false;
        if (camera != null) {
            Camera.Parameters param = camera.getParameters();
            param.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(param);
            ret = true;
        }
        return ret;
    }

    /**
     * Detaches the callback before stopPreview so no frames reach the pipeline afterwards, then
     * releases the camera. A second call only clears the listener and callback again.
     */
    public void release() {
        if (camera != null) {
            setTorch(false);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;

            camera.cancelAutoFocus();
            camera.release();
            camera = null;
        }
        listener = null;
        previewCallback = null;
    }

    @Override
    public void run() {
        // The camera is opened from this thread, which runs no Looper, so the Camera API delivers
        // its callbacks on the main looper.
        super.run();
        int ret = openCamera(previewCallback);
        if (listener != null) {
            listener.onProgress(ret);
        }
    }
}
