/*
 * Static coordinator for camera capture, audio encoding and their output. open leads through
 * openCamera to internalOpenCamera, which drives either the Camera2 controller (API 21 and up) or
 * CameraPipeline, and wires frameCallback into it. Encoded frames reach frameCallback: audio gets
 * an ADTS header in writeAudioFrame, and video is split into SPS, PPS and key frames in
 * processVideoFrame. Both go to the CodecListener under data codes 211 and 212 and, when recording
 * is on, into files under the app's external files directory. Progress is tracked through numeric
 * VideoState codes. handleStop defers closing while an open is still under way, and handleError
 * restarts the camera a limited number of times; shared state is guarded by lock and the class
 * monitor.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.TextureView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import elvetia.gamebox.AudioConfig;
import elvetia.gamebox.CameraConfig;

public class CameraStreamer {

    /**
     * Monitor held by stopCamera and internalOpenCamera, so a stop and an open of the camera never
     * interleave.
     */
    public static char[] lock = new char[0];

    //Camera2实现
    public static CameraPreviewController cameraHandler;
    public static BufferedOutputStream audioStream;
    /**
     * Set from config.saveVideoData on each open and OR-ed with saveAudioData in startAudio;
     * openOutputFile and writeOutput do nothing while it is false.
     */
    public static boolean recordingEnabled;

    public static boolean debugEnabled = false;

    public static TextureView textureView;
    public static AudioEncodeThread encoderThread;
    public static BufferedOutputStream videoStream;

    public static Context appContext;
    public static AudioConfig audioConfig;
    public static CameraConfig cameraConfig;
    public static CodecListener listener;
    public static byte[] spsBytes;
    public static byte[] ppsBytes;
    /**
     * Failed restarts in a row; restartCamera gives up once it exceeds 3, and a decoded SPS/PPS
     * pair resets it to 0.
     */
    public static int restartCount = 0;
    /**
     * Volatile because the stop thread started in handleStop polls it while other threads clear
     * it.
     */
    public static volatile boolean stopping = false;

    /**
     * Copies byteCount bytes from the buffer's current position, advancing it, then routes type 2
     * as audio and type 1 as video. Any other type, a null buffer or a non-positive count is
     * dropped.
     */
    public static EncodedFrameListener frameCallback = (type, buffer, offset, byteCount) -> {
        if (buffer != null && byteCount > 0) {
            byte[] data = new byte[byteCount];
            buffer.get(data);

            if (2 == type) {
                CameraStreamer.onAudioData(data, offset, byteCount);
            } else if (1 == type) {
                CameraStreamer.onVideoData(data, offset, byteCount);
            }
        }
    };

    public static CameraConfig getConfig() {
        return cameraConfig;
    }

    public static TextureView getTextureView() {
        return textureView;
    }

    public static boolean isStopping() {
        return stopping;
    }

    public static void reset() {
        VideoState.setRunning(false);
        VideoState.reset();
    }

    //获取输出文件的目录路径
    public static String getSavePath() {
        // Returns null when there is no context; otherwise the external files directory, or a
        // fixed path built from the package name when that lookup fails, always ending in a slash.
        String basePath = null;
        if (null != appContext) {
            try {
                basePath = appContext.getExternalFilesDir(null).getPath();
            } catch (Exception e) {
            }

            if (null == basePath) {
                if (null != appContext) {
                    basePath = "/sdcard/Android/data/" + appContext.getPackageName() + "/files/";
                }
            }
            if (null != basePath && !basePath.endsWith("/")) {
                basePath += "/";
            }
        }

        return basePath;
    }


    public static void stopCamera() {
        synchronized (lock) {
            // Internal state 5 marks an already stopped camera, which makes a repeated call a
            // no-op; 4 is held while the teardown runs.
            if (5 == VideoState.getVideoState()) {
                return;
            }
            log("camera stopCamera start mCamera2Handler = " + cameraHandler);
            VideoState.setVideoState(4);
            if (Build.VERSION.SDK_INT >= 21) {
                //停止摄像头采集
                if (null != cameraHandler) {
                    cameraHandler.stopCamera();
                    cameraHandler = null;
                }
                closeVideoOutput();
            } else {
                CameraPipeline apiHandler = CameraPipeline.getInstance();
                apiHandler.reset();
                closeVideoOutput();
            }
            // Dropping the cached parameter sets stops the next session's key frames from being
            // prefixed with this session's SPS and PPS.
            spsBytes = null;
            ppsBytes = null;
            textureView = null;

            VideoState.setVideoState(5);
            log("camera stopCamera end");
        }
    }

    /**
     * 暂停音视频采集编码
     */
    public static void pause() {
        if (null != encoderThread) {
            encoderThread.setPaused(true);
        }
        log("pause");
        // The flag set here makes open and the automatic reopen in handleStop skip, until resume
        // clears it. The internal stop call leaves the extra state untouched.
        VideoState.setRunning(true);
        handleStop(true);
    }

    public synchronized static void release() {
        // Audio goes first, then the camera stops through the external stop path. Clearing
        // listener, context and config afterwards keeps pending restart or reopen threads from
        // opening the camera again, since they require all three to be non-null.
        stopEncodeThread();
        stopSafely();
        VideoEncoder2.clearEncoderNames();

        listener = null;
        appContext = null;
        cameraConfig = null;
    }

    /**
     * 继续音视频采集编码
     */
    public static void resume() {
        log("resume");
        VideoState.setRunning(false);
        if (null != encoderThread) {
            encoderThread.setPaused(false);
        }
    }


    public static void stopEncodeThread() {
        if (null != encoderThread) {
            encoderThread.requestStop();
            try {
                // Waits at most two seconds for the thread to end, then releases it and closes the
                // audio file whether or not it has finished.
                encoderThread.join(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                encoderThread.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeAudioOutput();
            encoderThread = null;
        }
    }

    public static synchronized void closeAudioOutput() {
        if (null != audioStream) {
            try {
                audioStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                audioStream = null;
            }
        }
        // With audioConfig null, fillAdtsHeader writes nothing, so any later audio frame keeps a
        // zeroed seven-byte header.
        audioConfig = null;
    }

    // 安全停止
    public synchronized static void stopSafely() {
        handleStop(false);
    }

    public static void closeVideoOutput() {
        if (null != videoStream) {
            try {
                videoStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                videoStream = null;
            }
        }
    }

    public static void closeCamera() {
        stopCamera();
    }

    /**
     * Looks for a four-byte start code 00 00 00 01 followed by a NAL header of type 8 (PPS),
     * keeping the last match. The result is the index one before that start code, the last byte of
     * the preceding unit. For example, a 14-byte SPS followed by a PPS start code at index 14
     * yields 13. When nothing matches, the result is 0, which callers read as not found.
     */
    public static int findPpsOffset(byte[] sps) {
        if (null == sps) {
            return 0;
        }
        int iEnd = sps.length - 5;
        int iPpsOff = 0;
        for (int iOff = 0; iOff < iEnd; iOff++) {
            if (sps[iOff] == 0x00 && sps[iOff + 1] == 0x00 && sps[iOff + 2] == 0x00
                    && sps[iOff + 3] == 0x01 && ((sps[iOff + 4] & 0x1F) == 0x08)) {
                iPpsOff = iOff - 1;
            }
        }
        if (iPpsOff > 5 || iPpsOff < iEnd) {
            return iPpsOff;
        } else {
            return 0;
        }
    }

    public static int getRestartCount() {
        return restartCount;
    }

    /**
     * Same scan as findPpsOffset but for NAL type 5 (IDR slice), starting at iStart. The result is
     * again the index just before the start code, or 0 when none is found.
     */
    public static int findIdrOffset(byte[] sps, int iStart) {
        if (null == sps) {
            return 0;
        }
        int iEnd = sps.length - 5;
        int iPpsOff = 0;
        for (int iOff = iStart; iOff < iEnd; iOff++) {
            if (sps[iOff] == 0x00 && sps[iOff + 1] == 0x00 && sps[iOff + 2] == 0x00
                    && sps[iOff + 3] == 0x01 && ((sps[iOff + 4] & 0x1F) == 0x05)) {
                iPpsOff = iOff - 1;
            }
        }
        if (iPpsOff > 5 || iPpsOff < iEnd) {
            return iPpsOff;
        } else {
            return 0;
        }
    }

    /**
     * Builds the path as base + "video/video_yyyyMMdd_HHmmss.h264", or the audio/ and .aac
     * counterpart for type 2. The directory is created on demand. If the file cannot be created or
     * opened, no stream is assigned and writeOutput then skips that type.
     */
    public static void openOutputFile(int type/*1:视频  2：音频*/) {
        if (!recordingEnabled) {
            return;
        }
        String basePath = getSavePath();
        String path = basePath + "video/";
        if (2 == type) {
            path = basePath + "audio/";
        }
        File outDir = new File(path);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        path += (2 == type ? "audio_" : "video_") + format.format(new Date());
        if (2 == type) {
            path += ".aac";
        } else {
            path += ".h264";
        }

        File f = new File(path);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            if (2 == type) {
                audioStream = new BufferedOutputStream(new FileOutputStream(f));
            } else {
                videoStream = new BufferedOutputStream(new FileOutputStream(f));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 2 goes to the audio file and every other type to the video file. A write is skipped
     * when its stream is not open, and I/O errors are only printed.
     */
    public static void writeOutput(int type, byte[] data) {
        if (!recordingEnabled) {
            return;
        }

        try {
            if (2 == type) {
                if (null != audioStream) {
                    audioStream.write(data, 0, data.length);
                }
            } else {
                if (null != videoStream) {
                    videoStream.write(data, 0, data.length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 开启
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public synchronized static void open(Context context, CameraConfig config, TextureView textureView, CodecListener listener) {
        // Skipped while paused, because pause sets the running flag.
        if (!VideoState.isRunning()) {
            openCamera(context, config, textureView, listener, false);
        }
    }

    public synchronized static void openCamera(Context context, CameraConfig config, TextureView textureView, CodecListener listener, boolean isChangeEncodeType) {
        if (!isChangeEncodeType) {
            // A fresh open marks extra state 2, which lets handleStop's background thread reopen
            // the camera after a deferred stop. An encode-type change leaves that state alone.
            VideoState.setExtraState(2);
        }
        // Out state 2 records an open request; it also makes handleStop's wait loop break early.
        VideoState.setOutVideoState(2);

        VideoEncoder2.clearEncoderNames();
        CameraStreamer.textureView = textureView;
        internalOpenCamera(context, config, isChangeEncodeType, textureView, listener);

    }

    public static void internalOpenCamera(Context context, CameraConfig config, boolean isChangeEncodeType, TextureView textureView, CodecListener listener) {
        log("internalOpenCamera internalState：" + VideoState.getVideoState() + ", outState: "
                + VideoState.getOutVideoState());
        // Only prints the current call stack to the log; nothing is thrown.
        new RuntimeException("print stacktrace").printStackTrace();
        // The camera opens only from internal state 5 or 1; in any other state the call does
        // nothing.
        if (5 == VideoState.getVideoState()
                || 1 == VideoState.getVideoState()) {
            synchronized (lock) {
                if (null != config) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // A controller that still exists turns this into a no-op, so repeated
                        // opens don't start a second Camera2 session.
                        if (null == cameraHandler) {

                            VideoState.setVideoState(2);

                            CameraStreamer.appContext = context;
                            CameraStreamer.cameraConfig = config;
                            cameraHandler = new CameraPreviewController(isChangeEncodeType, textureView);
                            cameraHandler.setListener(frameCallback);
                            CameraStreamer.listener = listener;
                            recordingEnabled = config.saveVideoData;

                            // Opened before the camera so the first encoded video frame can
                            // already be written to the file.
                            openOutputFile(1);

                            CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                            //Camera2实现
                            cameraHandler.setupCamera(cm, config);
                            cameraHandler.open();
                        }
                    } else {
                        VideoState.setVideoState(2);

                        CameraStreamer.appContext = context;
                        CameraStreamer.cameraConfig = config;
                        CameraStreamer.listener = listener;
                        recordingEnabled = config.saveVideoData;

                        openOutputFile(1);

                        boolean front = false;

                        if (!cameraConfig.enabled) {
                            front = true;
                        } else {
                            front = false;
                        }
                        CameraPipeline apiHandler = CameraPipeline.getInstance();
                        apiHandler.setResolution(cameraConfig.width, cameraConfig.height)
                                .setFrameRate(front ? 1 : 0)
                                .setBitrate(cameraConfig.bitrate)
                                .setCameraListener(new StateListener() {
                                    @Override
                                    public void onProgress(int i) {
                                        // A progress value of 0 triggers an autofocus on the
                                        // pipeline.
                                        if (0 == i) {
                                            CameraPipeline.getInstance().autoFocus();
                                        }
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                })
                                .setFrameListener(frameCallback)
                                .start4(textureView);

                    }
                }
            }
        }
    }

    public static void handleError(Exception e, String msg) {
        if (null != listener) {
            // A null exception also produces a warning, but onError is called in every case; a
            // restart follows even when no listener is set.
            if (null == e) {
                listener.onWarning(msg);
            }
            listener.onError(e, msg);
        }

        log("handlerLog restartCamera");
        restartCamera(msg);
    }

    public static void logDebug(String msg) {
        if (debugEnabled && null != listener) {
            listener.onWarning(msg);
        }
    }

    /**
     * 开始捕获音频
     */
    public static void startAudio(AudioConfig config, CodecListener listener) {
        if (null != config) {
            stopEncodeThread();
            audioConfig = config;
            // Once video recording has enabled output, audio config cannot turn it off again.
            recordingEnabled = recordingEnabled || config.saveAudioData;

            CameraStreamer.listener = listener;

            // Any previous thread has already been stopped above. The new one must be started
            // before startEncoding is called.
            CameraStreamer.encoderThread = new AudioEncodeThread(config);
            encoderThread.setCallback(frameCallback);
            if (config.saveAudioData) {
                openOutputFile(2);
            }
            CameraStreamer.encoderThread.start();
            CameraStreamer.encoderThread.startEncoding();
        }
    }

    /**
     * Fills a seven-byte ADTS header without CRC for AAC LC, where dataLen is the whole frame
     * length including the header. For example, 44100 Hz stereo with a 100-byte payload gives
     * dataLen 107 and bytes FF F1 50 80 0D 7F FC.
     */
    public synchronized static void fillAdtsHeader(byte[] adtsHeader, int dataLen) {
        if (null != audioConfig) {
            int profile = 2;  // AAC LC
            int freqIdx = mapSampleRateToIndex(audioConfig.sampleRate);
            int chanCfg = audioConfig.channelCount;

            // fill in ADTS data
            adtsHeader[0] = (byte) 0xFF;
            adtsHeader[1] = (byte) 0xF1;
            // Profile minus one in the top two bits, the frequency index in the next four, then
            // the high bit of the channel count.
            adtsHeader[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
            // Low two channel bits, then the top two bits of the 13-bit frame length.
            adtsHeader[3] = (byte) (((chanCfg & 3) << 6) + (dataLen >> 11));
            adtsHeader[4] = (byte) ((dataLen & 0x7FF) >> 3);
            // The last three length bits, followed by the first five bits of an all-ones buffer
            // fullness that byte 6 completes.
            adtsHeader[5] = (byte) (((dataLen & 7) << 5) + 0x1F);
            adtsHeader[6] = (byte) 0xFC;
        }
    }

    public static void onAudioData(final byte[] data, int offset, int len) {
        writeAudioFrame(data, offset, len);
    }

    public static void onVideoData(final byte[] data, int offset, int len) {
        processVideoFrame(data, offset, len);
    }

    public static CodecListener getCallback() {
        return listener;
    }

    public static Context getContext() {
        return appContext;
    }

    public synchronized static void handleStop(boolean isInternalCall) {
        log("stopCamera internalState：" + VideoState.getVideoState() + ", outState: " + VideoState.getOutVideoState() +
                "，isInternalCall： " + isInternalCall);
        // Only external stops record extra state 4; internal ones such as pause leave the reopen
        // request intact.
        if (!isInternalCall) {
            VideoState.setExtraState(4);
        }
        // Out state 4 means a stop is already in progress, so a second call returns at once.
        if (VideoState.getOutVideoState() == 4) {
            return;
        }

        VideoState.setOutVideoState(4);
        // While the camera is still opening (internal state 2), closing is deferred to a
        // background thread. In any other state the camera stops synchronously.
        if (2 == VideoState.getVideoState()) {
            if (!stopping) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setStopping(true);
                        int count = 0;
                        // 等待摄像头打开完成后再关闭，最多30秒
                        while (2 == VideoState.getVideoState()) {
                            // count adds up only the 50 ms sleeps, so the cap is about 30 s of
                            // sleeping. Clearing stopping elsewhere, or a new open request setting
                            // out state 2, ends the wait early.
                            if (count >= 30 * 1000 || !CameraStreamer.isStopping()) {
                                break;
                            }
                            if (2 == VideoState.getOutVideoState()) {
                                break;
                            }
                            try {
                                Thread.sleep(50);
                                count += 50;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (CameraStreamer.isStopping()) {
                            closeCamera();
                            VideoState.setOutVideoState(5);

                            setStopping(false);
                            // If an open was requested during the stop and the stream is not
                            // paused, the camera is opened again with the stored context, config
                            // and listener.
                            if (2 == VideoState.getExtraState()) {
                                if (!VideoState.isRunning()) {
                                    log("need startCamera");
                                    if (CameraStreamer.getContext() != null &&
                                            CameraStreamer.getConfig() != null &&
                                            CameraStreamer.getCallback() != null) {
                                        Context context = CameraStreamer.getContext();
                                        CameraConfig config = CameraStreamer.getConfig();
                                        CodecListener callback = CameraStreamer.getCallback();
                                        internalOpenCamera(context, config, false, CameraStreamer.getTextureView(), callback);
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        } else {
            stopCamera();
            VideoState.setOutVideoState(5);
        }
    }

    public static boolean setStopping(boolean b) {
        stopping = b;
        return b;
    }

    public static int incrementRestartCount() {
        // Post-increment, so it returns the count from before the increment.
        return restartCount++;
    }

    public static void setRestartCount(int count) {
        restartCount = count;
    }

    public static synchronized void restartCamera(String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on its own thread after a short delay, so the failing camera callback
                    // that reported the error can return first.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Counts 0 to 3 each allow another attempt, so four restarts in a row are tried;
                // the fifth error closes the camera and sets internal state 3.
                if (getRestartCount() > 3) {
                    if (null != CameraStreamer.getCallback()) {
                        CameraStreamer.getCallback().onDebug("restartCamera 3 times failed");
                    }

                    CameraStreamer.closeCamera();
                    VideoState.setVideoState(3);
                    return;
                }

                log("restart Camera start sRestartNum: " + getRestartCount());

                incrementRestartCount();

                if (getContext() != null && getConfig() != null && getCallback() != null) {
                    Context context = getContext();
                    CameraConfig config = getConfig();
                    CodecListener callback = getCallback();
                    TextureView textureView =  getTextureView();
                    CameraStreamer.closeCamera();

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A stop requested meanwhile (out state 4 or 5) wins over the restart, which
                    // leaves the camera closed in state 3.
                    if (4 == VideoState.getOutVideoState() ||
                            5 == VideoState.getOutVideoState()) {
                        VideoState.setVideoState(3);
                    } else {
                        // An error message containing "need change encode type" reopens with the
                        // encode-type change flag set.
                        internalOpenCamera(context, config, null != msg && msg.contains("need change encode type"), textureView, callback);
                    }
                }
                log("restart Camera end");
            }
        }).start();
    }

    /**
     * Maps a sample rate to the ADTS sampling-frequency index written by fillAdtsHeader. Any rate
     * not listed falls to the default 11.
     */
    public static int mapSampleRateToIndex(int mSampleRate) {
        int ret = 11;
        switch (mSampleRate) {
            case 96000: //  96000
                ret = 0;
                break;
            case 88200: //  88200
                ret = 1;
                break;
            case 64000: //  64000
                ret = 2;
                break;
            case 48000: //   48000
                ret = 3;
                break;
            case 44100: //   44.1KHz
                ret = 4;
                break;
            case 32000: //   32KHz
                ret = 5;
                break;
            case 24000: //   24000
                ret = 6;
                break;
            case 22050: //   22050
                ret = 7;
                break;
            case 16000: //   16KHz
                ret = 8;
                break;
            case 12000: //   12000
                ret = 9;
                break;
            case 11025: //   11025
                ret = 10;
                break;
            case 7350: //   7350
                ret = 12;
                break;
            default:
                break;
        }
        return ret;
    }

    public static void writeAudioFrame(byte[] output, int offset, int size) {
        if (null != output && output.length > 0) {
            // Seven extra bytes hold the ADTS header, which goes at the front; the payload is
            // copied from offset behind it.
            byte[] audioBuff = new byte[size + 7];
            //更新adtsHeader,每次size都不一样，故在此处每次都需要修改
            fillAdtsHeader(audioBuff, audioBuff.length);

            System.arraycopy(output, offset, audioBuff, 7, size);
            if (null != listener) {
                // A payload of exactly 2 bytes is reported as subtype 0, and any other size as 1,
                // both under data code 211.
                if (size == 2) {
                    listener.onData(211, 0, audioBuff);
                } else {
                    listener.onData(211, 1, audioBuff);
                }
            }

            writeOutput(2, audioBuff);
        }
    }

    public static void log(String msg) {
        if (null != listener) {
            listener.onWarning(msg);
        }
    }

    /**
     * Expects a four-byte start code at index 0, so output[4] is the first NAL header and output
     * must hold at least five bytes. Code 212 carries subtype 0 for SPS, 1 for PPS, 2 for key
     * frames and 3 for any other frame.
     */
    public static void processVideoFrame(byte[] output, int offset, int size) {
        if (null != listener) {
            if (null != output && output.length > 0) {
                if ((output[4] & 0x1F) == 7) {
                    int ppsOff = findPpsOffset(output);

                    if (ppsOff > 0) {
                        // Example: a 14-byte SPS, an 8-byte PPS and an IDR in a 1000-byte buffer
                        // give ppsOff 13, spsLen 14, iFrameOff 21, ppsLen 8 and iFrameLen 978.
                        int spsLen = ppsOff + 1;
                        int ppsLen = size - spsLen;
                        int iFrameOff = findIdrOffset(output, ppsOff);
                        int iFrameLen = -1;
                        if (iFrameOff > 0) {
                            ppsLen = iFrameOff + 1 - spsLen;
                            iFrameLen = size - ppsLen - spsLen;
                        }
                        if (spsLen > 0 && ppsLen > 0) {
                            restartCount = 0;
                            spsBytes = new byte[spsLen];
                            System.arraycopy(output, offset, spsBytes, 0, spsLen);
                            ppsBytes = new byte[ppsLen];
                            System.arraycopy(output, offset + ppsOff + 1, ppsBytes, 0, ppsLen);
                            logDebug("handVideoData iFrameLen: " + iFrameLen);
                            // Without an IDR in the same buffer, the SPS and PPS are only cached;
                            // they are sent later in front of the next type 5 frame.
                            if (iFrameLen > 0) {
                                byte[] iFrame = new byte[iFrameLen];
                                System.arraycopy(output, offset + iFrameOff + 1, iFrame, 0, iFrameLen);
                                listener.onData(212, 0, spsBytes);
                                listener.onData(212, 1, ppsBytes);
                                listener.onData(212, 2, iFrame);
                            }
                        }
                    }
                } else if ((output[4] & 0x1F) == 0x05) {
                    // Each key frame is preceded by the cached parameter sets, so a receiver can
                    // start decoding at any IDR.
                    if (null != spsBytes && null != ppsBytes) {
                        listener.onData(212, 0, spsBytes);
                        listener.onData(212, 1, ppsBytes);
                    }

                    listener.onData(212, 2, output);
                } else {
                    listener.onData(212, 3, output);
                }
            }
        }
        // Written to the video file even when no listener is set.
        writeOutput(1, output);
    }

}
