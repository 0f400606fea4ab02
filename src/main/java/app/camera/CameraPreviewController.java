/*
 * Opens one camera2 device and streams its frames into a VideoEncoder2 input surface, and also
 * into the TextureView when that view already has a surface texture. setupCamera must run first to
 * pick the camera id, output size and frame-rate ranges. open then starts a handler thread and
 * opens the device, and onOpened runs startPreview, which creates the encoder once and builds a
 * record request. createCaptureSession starts the repeating request and, for a newly made encoder,
 * starts encoding. stopCamera closes everything and clears the setup state, and errors are
 * reported through CameraStreamer.handleError rather than thrown.
 */
package app.camera;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elvetia.gamebox.CameraConfig;

public class CameraPreviewController {
    public static final String TAG = "p0";
    public boolean useFrontCamera = false;
    public CameraConfig config;
    public CameraManager cameraManager;
    public String cameraId;
    public EncodedFrameListener listener;
    public Surface encoderSurface;
    public VideoEncoder2 videoEncoder;
    public Size previewSize;
    /**
     * Static and filled by setupCamera from the selected camera, so it is shared by all instances
     * and read later by getFpsRange.
     */
    public static Range<Integer>[] supportedFpsRanges;
    public HandlerThread cameraThread;
    public Handler cameraHandler;
    public TextureView textureView;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest captureRequest;
    public CaptureRequest.Builder requestBuilder;
    /**
     * True from the moment an encoder surface is made until the session configured with it starts
     * the encoder. It carries across startPreview retries so that encoder still gets started.
     */
    private boolean encoderStartPending;

    public CameraPreviewController(boolean useFrontCamera, TextureView textureView) {
        this.useFrontCamera = useFrontCamera;
        this.textureView = textureView;
    }

    static {
        SparseIntArray ORIENTATIONS = new SparseIntArray();
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * Returns the last supported range, in the camera's listed order, whose upper bound is at most
     * fps. With [15,15], [7,30], [30,30] and fps 24, only [15,15] qualifies, while fps 30 returns
     * [30,30]. With no ranges known, or none qualifying, it falls back to a fixed [fps, fps].
     */
    public final Range<Integer> getFpsRange(int fps) {
        Range<Integer> fpsRange = new Range<>(fps, fps);
        if (null != supportedFpsRanges && supportedFpsRanges.length > 0) {
            List<Range<Integer>> bestRanges = new ArrayList<>();
            for (Range<Integer> range : supportedFpsRanges) {
                if (range.getUpper() <= fps) {
                    bestRanges.add(range);
                }
            }
            if (bestRanges.size() > 0) {
                fpsRange = bestRanges.get(bestRanges.size() - 1);
                bestRanges.clear();
            }
        }
        return fpsRange;
    }

    /**
     * Keeps sizes at least as large as the request and returns the smallest by pixel area, or the
     * first listed size if none is large enough.
     */
    public final Size chooseSize(Size[] choices, int width, int height) {
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            CameraStreamer.log(TAG + " getVideoSize support  resolution: " + option.getWidth() + " x " + option.getHeight());
            // A portrait request is compared with width and height swapped, so a request of 720 x
            // 1280 accepts a 1280 x 720 option.
            if (width > height) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                }
            } else {
                if (option.getWidth() >= height && option.getHeight() >= width) {
                    bigEnough.add(option);
                }
            }
        }
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new Comparator<Size>() {
                @Override
                public int compare(Size lhs, Size rhs) {
                    // Long.signum folds the area difference to -1, 0 or 1 for the comparator.
                    return Long.signum(lhs.getWidth() * lhs.getHeight() - rhs.getWidth() * rhs.getHeight());
                }
            });
        }
        return choices[0];
    }

    /**
     * Does nothing unless setupCamera has found a camera. The open result arrives on
     * cameraCallback, running on the new camera thread.
     */
    public void open() {
        if (cameraManager != null && !TextUtils.isEmpty(cameraId)) {
            startCameraThread();
            try {
                cameraManager.openCamera(cameraId, cameraCallback, cameraHandler);
            } catch (Exception e) {
                e.printStackTrace();
                CameraStreamer.handleError(e, "openCamera");
            }
        }
    }

    /**
     * Takes the first camera in the list whose lens facing is unknown or differs from
     * skippedFacing, records its size and fps ranges, and stops there. Below API 21, with null
     * arguments, or with no match, cameraManager stays unset, so open later does nothing.
     */
    public void setupCamera(CameraManager cameraManager, CameraConfig cameraConfig) {
        if (cameraManager != null && cameraConfig != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                config = cameraConfig;
                // cameras with this lens facing are skipped
                int skippedFacing = 0;
                if (!cameraConfig.enabled) {
                    skippedFacing = 1;
                }

                try {
                    String[] cameraIds = cameraManager.getCameraIdList();
                    int count = cameraIds.length;

                    for (int index = 0; index < count; ++index) {
                        String id = cameraIds[index];
                        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        if (facing == null || facing != skippedFacing) {
                            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                            assert map != null;
                            CameraStreamer.log(TAG + " request size : " + cameraConfig.width + " x " + cameraConfig.height);
                            // Candidate sizes come from the chosen camera's YUV_420_888 output
                            // list.
                            this.previewSize = this.chooseSize(map.getOutputSizes(ImageFormat.YUV_420_888), cameraConfig.width, cameraConfig.height);
                            supportedFpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                            CameraStreamer.log(TAG + " SYNC_MAX_LATENCY_PER_FRAME_CONTROL: " + Arrays.toString(supportedFpsRanges));
                            this.cameraId = id;
                            this.cameraManager = cameraManager;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CameraStreamer.handleError(e, "setupCamera");
                }

            }
        }
    }

    public void setListener(EncodedFrameListener listener) {
        this.listener = listener;
    }

    /**
     * These callbacks run on cameraHandler's thread, so the retry sleeps below block that thread.
     */
    public CameraDevice.StateCallback cameraCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            CameraPreviewController.this.cameraDevice = cameraDevice;

            // try starting the preview up to three times
            int retryCount = 3;
            // Three attempts with 500 ms between them; only the third failure is reported, and
            // earlier ones are just printed.
            while (retryCount > 0) {
                try {
                    CameraPreviewController.this.startPreview();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    --retryCount;
                    if (retryCount == 0) {
                        CameraStreamer.handleError(e, "startPreview");
                    } else {
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException interrupted) {
                            interrupted.printStackTrace();
                        }
                    }
                }
            }

        }

        // On error or disconnect the device is closed and dropped; nothing here reopens it.
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            CameraStreamer.log("camera onError");
            cameraDevice.close();
            CameraPreviewController.this.cameraDevice = null;
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            CameraStreamer.log("camera onDisconnected");
            cameraDevice.close();
            CameraPreviewController.this.cameraDevice = null;
        }
    };

    /**
     * restartEncode tells onConfigured to start the encoder once the repeating request is running.
     * The encoder surface is always a session output, while the preview surface is added only when
     * the TextureView already has a surface texture.
     */
    public final void createCaptureSession(final boolean restartEncode) {
        try {
            final Surface cameraSurface;

            List<Surface> surfaces;
            if (this.textureView != null && this.textureView.getSurfaceTexture() != null) {
                cameraSurface = new Surface(this.textureView.getSurfaceTexture());
                surfaces = new ArrayList<>(2);
                surfaces.add(cameraSurface);
                surfaces.add(this.encoderSurface);
            } else {
                cameraSurface = null;
                surfaces = Collections.singletonList(this.encoderSurface);
            }
            // The encoder surface was added to the request in startPreview and the preview surface
            // is added in onConfigured, so both targets are present before build.
            this.cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    try {
                        CameraPreviewController.this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        if (cameraSurface != null) {
                            CameraPreviewController.this.requestBuilder.addTarget(cameraSurface);
                        }
                        CameraPreviewController.this.captureRequest = CameraPreviewController.this.requestBuilder.build();
                        CameraPreviewController.this.captureSession = cameraCaptureSession;
                        CameraPreviewController.this.captureSession.setRepeatingRequest(CameraPreviewController.this.captureRequest, null, CameraPreviewController.this.cameraHandler);
                        // Clearing the flag before start3 means the encoder is started at most
                        // once per surface, even if start3 throws.
                        if (restartEncode) {
                            CameraPreviewController.this.encoderStartPending = false;
                            try {
                                CameraPreviewController.this.videoEncoder.start3();
                            } catch (Exception e) {
                                e.printStackTrace();
                                CameraStreamer.handleError(e, "mediacodec start exception, need change encode type");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CameraStreamer.handleError(e, "onConfigured");
                    }

                }

                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    try {
                        cameraCaptureSession.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CameraStreamer.handleError(e, "onConfigureFailed");
                    }

                    // The failure is reported with a null exception whether or not closing
                    // succeeded.
                    CameraStreamer.handleError(null, "onConfigureFailed");
                }
            }, this.cameraHandler);
        } catch (Exception e) {
            e.printStackTrace();
            CameraStreamer.handleError(e, "createCaptureSession");
        }

    }

    /**
     * Each call starts a fresh HandlerThread, which stopCamera quits.
     */
    public final void startCameraThread() {
        this.cameraThread = new HandlerThread("CameraThread");
        this.cameraThread.start();
        this.cameraHandler = new Handler(this.cameraThread.getLooper());
    }

    /**
     * Reuses an existing encoder and its surface on repeated calls, so a retry from onOpened after
     * a later step threw keeps isNew true through encoderStartPending. If surface creation throws,
     * the error is reported and no request is built.
     */
    public final void startPreview() throws CameraAccessException {
        boolean isNew = this.encoderStartPending;
        if (this.videoEncoder == null) {
            this.videoEncoder = new VideoEncoder2(this.config);

            try {
                this.encoderSurface = this.videoEncoder.createEncoderSurface(this.previewSize, this.useFrontCamera);
                isNew = this.encoderStartPending = true;
            } catch (Exception e) {
                e.printStackTrace();
                CameraStreamer.handleError(e, "mediacodec configure exception, need change encode type");
                return;
            }
        }

        // A null surface without an exception sets the video state to 3 and skips the session.
        if (this.encoderSurface == null) {
            VideoState.setVideoState(3);
        } else {
            this.videoEncoder.setCallback(this.listener);
            this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            this.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, this.getFpsRange(this.config.fps));

            this.requestBuilder.addTarget(this.encoderSurface);
            this.createCaptureSession(isNew);
        }
    }

    /**
     * Closes in dependency order: session before device, then the encoder, then the camera thread
     * and its queued messages. Because config and cameraManager are cleared, setupCamera must run
     * again before open.
     */
    public void stopCamera() {
        CameraStreamer.log("stopCamera start mVideoEncode = " + this.videoEncoder);
        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }

        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }

        if (this.videoEncoder != null) {
            this.videoEncoder.destroy();
            this.videoEncoder = null;
            // The pending flag is reset with the encoder, so a later startPreview builds and
            // starts a fresh one.
            this.encoderStartPending = false;
        }

        if (this.cameraThread != null) {
            this.cameraThread.quit();
            this.cameraThread = null;
        }

        if (this.cameraHandler != null) {
            this.cameraHandler.removeCallbacksAndMessages(null);
            this.cameraHandler = null;
        }

        if (this.requestBuilder != null) {
            this.requestBuilder.removeTarget(this.encoderSurface);
            this.requestBuilder = null;
        }

        this.config = null;
        this.cameraManager = null;
        this.listener = null;
        this.encoderSurface = null;
        this.textureView = null;
        CameraStreamer.log("stopCamera end mVideoEncode = " + this.videoEncoder);
    }
}//CameraPreviewController
