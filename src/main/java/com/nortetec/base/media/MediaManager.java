/*
 * Drives local camera and microphone capture for a session through static state and the
 * CameraStreamer helper. handleOutput receives start and stop requests keyed by a type code and a
 * state, builds a CameraConfig or AudioConfig from the stored encode parameters and the parsed
 * response, and then either starts capture or reports a missing runtime permission to the callback
 * through onInfo. The stored config and callback let startVideo or startAudio be called again
 * later. Starting video switches the screen to the cloud brightness, and stopping video restores
 * the captured local value. reset stops capture, releases CameraStreamer and clears most of the
 * state.
 */
package com.nortetec.base.media;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.TextureView;
import android.view.Window;

import com.baidu.armvm.log.SWLog;
import com.nortetec.base.bean.AVEncodeParamsBean;
import com.nortetec.base.bean.AVResponseBean;
import com.nortetec.base.util.CommonUtils;

import app.camera.CameraStreamer;
import app.camera.CodecListener;

import elvetia.gamebox.AudioConfig;
import elvetia.gamebox.CameraConfig;

public class MediaManager {

    /**
     * Set true as soon as a start request is accepted, even while a permission is still pending.
     * startVideo and startAudio do nothing unless the matching flag is set.
     */
    private static boolean videoStarted = false;
    private static boolean audioStarted = false;

    /**
     * These gate handleOutput: when a flag is false, requests of that kind are left alone and
     * false is returned.
     */
    private static boolean sdkCollectVideo;
    private static boolean sdkCollectAudio;

    /**
     * Held as Object and used only when they implement CodecListener.
     */
    private static Object videoCallback;
    private static Object audioCallback;

    private static AVEncodeParamsBean encodeParams;

    private static Context appContext;

    /**
     * A value of -1 means unset. applyScreenBrightness ignores anything at or below 0.001, so
     * applying -1 changes nothing.
     */
    private static float localBrightness = -1;
    private static float cloudBrightness = -1;

    private static Window window;

    /**
     * Can only force saving on. When false, the isSave flags from encodeParams still apply.
     */
    private static boolean saveMediaData = false;

    private static Object videoConfig;
    private static Object audioConfig;

    private static TextureView previewView;


    public static void setPreviewView(TextureView previewView) {
        MediaManager.previewView = previewView;
    }

    /**
     * The context stored here feeds the brightness reading and the fallback brightness setter. The
     * camera and permission calls use CommonUtils.sApplication instead.
     */
    public static void init(Context context) {
        appContext = context;
        CameraStreamer.reset();
    }

    public static boolean isSdkCollectAudio() {
        return sdkCollectAudio;
    }

    public static boolean isSdkCollectVideo() {
        return sdkCollectVideo;
    }

    /**
     * Needs videoStarted, a stored videoConfig and a CodecListener callback, all set by
     * handleOutput. It is public so capture can be started later, for example once the camera
     * permission has been granted. Brightness is applied before the camera is opened.
     */
    public static void startVideo() {
        if (videoStarted) {
            if (videoConfig != null) {
                if (videoCallback != null && videoCallback instanceof CodecListener) {

                    CodecListener callback = (CodecListener) videoCallback;
                    applyBrightness();
                    CameraStreamer.setRestartCount(0);

                    CameraStreamer.open(CommonUtils.sApplication, (CameraConfig) videoConfig, previewView, callback);

                }
            }
        }
    }

    /**
     * Needs audioStarted, a stored audioConfig and a CodecListener callback from handleOutput,
     * mirroring startVideo.
     */
    public static void startAudio() {
        if (audioStarted) {
            if (audioConfig != null) {
                if (audioCallback != null && audioCallback instanceof CodecListener) {
                    CodecListener callback = (CodecListener) audioCallback;
                    // Only opening the camera hands CameraStreamer a context, and saving audio
                    // takes its directory from one.
                    if (CameraStreamer.getContext() == null) {
                        CameraStreamer.appContext = CommonUtils.sApplication;
                    }

                    CameraStreamer.startAudio((AudioConfig) audioConfig, callback);
                }
            }
        }
    }

    public static void stopSdk() {
        CameraStreamer.pause();
    }

    /**
     * Stops capture before releasing CameraStreamer. sdkCollectVideo, sdkCollectAudio and
     * saveMediaData keep their values. encodeParams is cleared, so later configs use the
     * AudioConfig and CameraConfig defaults until setEncodeParams is called again.
     */
    public static void reset() {
        stopMedia();
        CameraStreamer.release();
        videoCallback = null;
        audioCallback = null;
        encodeParams = null;
        localBrightness = -1;
        cloudBrightness = -1;
        videoStarted = false;
        audioStarted = false;
        appContext = null;
        window = null;
        videoConfig = null;
        audioConfig = null;
        previewView = null;
    }

    public static void finishSdk() {
        CameraStreamer.resume();
    }

    /**
     * Acts only when a cloud brightness has been set. It snapshots the system brightness as a
     * fraction into localBrightness so that stopping video can restore it, for example a system
     * value of 204 becomes 204 / 255 = 0.8, and then applies the cloud value.
     */
    private static void applyBrightness() {
        if (cloudBrightness > 0.001F && videoStarted) {

            if(appContext != null) {
                localBrightness = (float) (readScreenBrightness(appContext)) / 255f;
            }

            SWLog.j(12, "setBright sLocalBright: " + localBrightness + ", sCloudBright: " + cloudBrightness);
            applyScreenBrightness(cloudBrightness);
        }
    }

    /**
     * The restart count is zeroed and the encode thread stopped before stopSafely, and the encode
     * thread is stopped once more after it.
     */
    public static void stopMedia() {
        CameraStreamer.setRestartCount(0);

        CameraStreamer.stopEncodeThread();

        CameraStreamer.stopSafely();

        CameraStreamer.stopEncodeThread();
    }

    public static void setWindow(Window window) {
        MediaManager.window = window;
    }

    public static void setSdkCollectVideo(boolean sdkCollectVideo) {
        MediaManager.sdkCollectVideo = sdkCollectVideo;
    }

    public static void setEncodeParams(AVEncodeParamsBean encodeParams) {
        MediaManager.encodeParams = encodeParams;
    }

    public static void setSdkCollectAudio(boolean sdkCollectAudio) {
        MediaManager.sdkCollectAudio = sdkCollectAudio;
    }

    /**
     * AVResponseBean.parse may yield null, which the start branches of handleOutput treat as a
     * failed request.
     */
    public static boolean handleOutputJson(int type, int state, String json, Object callback) {
        AVResponseBean responseBean = AVResponseBean.parse(json);
        return handleOutput(type, state, responseBean, callback);
    }

    /**
     * Applied at once, whether or not video is running, and remembered so that applyBrightness can
     * reapply it when video starts.
     */
    public static void setCloudBrightness(float cloudBrightness) {
        MediaManager.cloudBrightness = cloudBrightness;
        applyScreenBrightness(cloudBrightness);
    }

    /**
     * State 0 means stop and any other state means start. Returns true when the request was acted
     * on, including a start that is waiting for a permission. Returns false when collection of
     * that kind is off, when the type is not 199, 211 or 212, or when a start request has no
     * parsed response; a video request with no response falls through the break to the final
     * false.
     */
    public static boolean handleOutput(int type, int state, AVResponseBean responseBean, Object callback) {
        SWLog.j(12, "handlerOutput isSdkCollectVideo: " + isSdkCollectVideo() + ", isSdkCollectAudio: " + isSdkCollectAudio() + ", type: " + type + ", state: " + state);
        switch (type) {
            case 199:
            case 212:
                if (isSdkCollectVideo()) {
                    if (state == 0) {
                        videoConfig = null;

                        videoCallback = null;
                        //停止
                        CameraStreamer.setRestartCount(0);

                        CameraStreamer.stopSafely();

                        // Restores the brightness captured by applyBrightness. If none was ever
                        // captured, localBrightness is -1 and this does nothing.
                        applyScreenBrightness(localBrightness);
                        videoStarted = false;
                        return true;
                    } else {
                        if (responseBean != null) {
                            videoCallback = callback;
                            videoStarted = true;
                            CameraConfig cameraConfig = (CameraConfig) createVideoConfig();

                            // The response's size overrides encodeParams only when both width and
                            // height are positive; otherwise the size from createVideoConfig
                            // stays.
                            if (responseBean.getWidth() > 0 && responseBean.getHeight() > 0) {
                                cameraConfig.width = responseBean.getWidth();
                                cameraConfig.height = responseBean.getHeight();
                            }

                            // Type 199 differs from 212 only in that the camera config is marked
                            // not enabled.
                            if (type == 199) {
                                cameraConfig.enabled = false;
                            }

                            if (saveMediaData) {
                                cameraConfig.saveVideoData = true;
                            }

                            videoConfig = cameraConfig;

                            // Without the permission the config and callback stay stored and
                            // capture is not started. The callback receives the permission name
                            // through onInfo, and true is still returned.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CommonUtils.sApplication.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                //没有权限，请求权限
                                if (videoCallback != null && videoCallback instanceof CodecListener) {
                                    ((CodecListener) videoCallback).onInfo(Manifest.permission.CAMERA);
                                }
                            } else {
                                startVideo();
                            }
                            return true;
                        } else {
                            SWLog.j(12, "AVResponseBean parse fail");
                        }
                    }
                } else {
                    return false;
                }
                break;
            case 211:
                if (isSdkCollectAudio()) {
                    if (state == 0) {
                        audioConfig = null;
                        audioCallback = null;
                        // Stopping audio only stops the encode thread and clears the audio state;
                        // the camera is left running.
                        CameraStreamer.stopEncodeThread();
                        audioStarted = false;
                        return true;
                    } else {
                        //responseBean解析失败
                        if (responseBean == null) {
                            SWLog.j(12, "AVResponseBean parse fail");
                            return false;
                        }
                        audioStarted = true;
                        audioCallback = callback;
                        AudioConfig audioConfig = (AudioConfig) createAudioConfig();
                        // A positive sample count from the response overrides the sample rate
                        // taken from encodeParams.
                        if (responseBean.getSamples() > 0) {
                            audioConfig.sampleRate = responseBean.getSamples();
                        }
                        if (saveMediaData) {
                            audioConfig.saveAudioData = true;
                        }
                        MediaManager.audioConfig = audioConfig;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CommonUtils.sApplication.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            //没有权限，请求权限
                            if (audioCallback != null && audioCallback instanceof CodecListener) {
                                ((CodecListener) audioCallback).onInfo(Manifest.permission.RECORD_AUDIO);
                            }
                        } else {
                            startAudio();
                        }
                        return true;
                    }
                } else {
                    return false;
                }
        }
        return false;
    }

    /**
     * Without encodeParams, CameraConfig's own defaults are returned unchanged.
     */
    private static Object createVideoConfig() {
        CameraConfig cameraConfig = new CameraConfig();
        if (encodeParams != null) {
            cameraConfig.width = encodeParams.width;
            cameraConfig.height = encodeParams.height;
            cameraConfig.bitrate = encodeParams.videoBitrate;
            cameraConfig.fps = encodeParams.fps;

            cameraConfig.iFrameInterval = encodeParams.iFrameInterval;
            cameraConfig.repeatPreviousFrameAfter = encodeParams.repeatPreviousFrameAfter;
            cameraConfig.saveVideoData = encodeParams.isSaveVideoData;
        }
        return cameraConfig;
    }

    public static void setSaveMediaData(boolean saveMediaData) {
        MediaManager.saveMediaData = saveMediaData;
    }

    /**
     * Without encodeParams, AudioConfig's own defaults are returned unchanged.
     */
    private static Object createAudioConfig() {
        AudioConfig audioConfig = new AudioConfig();
        if (encodeParams != null) {
            audioConfig.bitrate = encodeParams.audioBitrate;
            audioConfig.sampleRate = encodeParams.sampleRate;
            audioConfig.channelCount = encodeParams.channelCount;
            audioConfig.saveAudioData = encodeParams.isSaveAudioData;
        }
        return audioConfig;
    }

    /**
     * Values at or below 0.001, including the -1 sentinel, are ignored. The window is preferred
     * when one was set; otherwise the stored app context is used.
     */
    private static void applyScreenBrightness(float brightness) {
        if (brightness > 0.001F) {
            SWLog.j(12, "setAppScreenBrightness birghtessValue: " + brightness);
            if (window != null) {
                CommonUtils.setAppScreenBrightness(window, brightness);
            } else {
                CommonUtils.setAppScreenBrightness(appContext, brightness);
            }
        }
    }


    /**
     * 获取系统屏幕亮度, 值为0-255
     */
    public static float readScreenBrightness(Context context) {
        // Falls back to 125 when the setting cannot be found. applyBrightness divides the result
        // by 255 to get a fraction.
        return Settings.System.getFloat(context.getContentResolver(), "screen_brightness", 125);
    }
}
