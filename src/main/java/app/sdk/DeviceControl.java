/*
 * Runs one remote-play session on top of a PlayMCISdkManagerV2 and exposes it through the
 * RemoteDevice interface. startAcquirePhone2 (or requestActivityResult) records the activity,
 * container view id and result callback, then runs doInit. doInit puts a VideoContainer into that
 * container, builds and initialises the SDK manager through initSdk, and sets an end-of-session
 * Timer from the configured duration. SDK events arrive in the inner PlayCallback, which turns
 * them into result codes on the ApiCallback and into calls on the control, session, size and
 * dual-int listeners. The input methods pass touch, sensor, key, gamepad and audio data to the
 * live manager. releaseDevice and disconnect stop playback and post MSG_RELEASE to a main-looper
 * Handler, so doRelease tears the session down on the main thread.
 */
package app.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import c8.ElapsedClock;
import c8.MainThreadRunner;
import network.NetworkUtils;

import com.baidu.armvm.log.SWLog;
import com.baidu.operationsdk.commonlib.OperationAction;
import com.nortetec.base.SWPlayInfo;
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2;
import com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2;
import com.nortetec.coresdk.CoreSdk;
import com.nortetec.play.PlaySdkManager;
import com.yd.elvetia.gameboxlib.GamePadKey;
import com.yd.elvetia.gameboxlib.impl.model.DeviceInfo;
import com.yd.elvetia.gameboxlib.impl.model.GameQualityInfo;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import app.camera.ParamParser;

import elvetia.gamebox.VideoContainer;

/**
 * Session state is held in public mutable fields shared by the API methods, the main-thread
 * handler, the Timer thread and the SDK callback. PlayCallback reads them through the private
 * getters each time an event arrives. A listener or manager that doRelease has replaced or set to
 * null is therefore seen by every later event.
 */
public class DeviceControl extends RemoteDevice {

    /**
     * Receives the messages decoded in PlayCallback.onTransparentMsg and the failures from
     * onTransparentMsgFail. doRelease sets it to null.
     */
    public RemoteDevice.SessionListener apiListener;
    /**
     * Created by initSdk and set to null by doRelease. Every forwarding method checks it for null
     * before use, so calls made before a session starts or after release do nothing.
     */
    public PlayMCISdkManagerV2 sdkManager;
    public PlayCallback sdkCallback;
    /**
     * Supplies the JSON extras, the game or app package name and the session length in seconds.
     * The two-argument constructor fills it with a default DeviceConfig. doInit dereferences it,
     * so it must not be null.
     */
    public x7.DeviceConfig configInfo;

    public FrameLayout containerLayout;
    public Timer timer;
    /**
     * Replaced on every startAcquirePhone2. onGamePlayingSuccess2 reads it to measure the time
     * from start until playback is reported.
     */
    public ElapsedClock elapsedClock;
    public x7.JsonBuilder jsonBuilder;
    public Activity activity;
    public Context context;
    /**
     * Set once in the constructor and not reset by startAcquirePhone2. Both the end-of-session
     * Timer and notifyCountdown count the duration from object construction.
     */
    public long startTime;
    public long totalPlayTime;
    public ApiCallback<String> callback;
    public VideoContainer sdkView;
    public RemoteDevice.ControlListener eventListener;
    public DeviceInfo deviceInfo;
    public RemoteDevice.StatusListener countdownListener;
    public DualIntListener controlCallback;
    public RemoteDevice.SizeListener sensorListener;
    /**
     * Set to true by onGamePlayingSuccess2; this class never sets it back to false. Once it is
     * true, each later onConnected reports playback again with code 1002.
     */
    public boolean playSuccess = false;
    public int viewId;
    public a8.PlayStatsMonitor qualityMonitor;
    /**
     * sendMouse sets this and backgroundTimeout. initSdk passes them to the SDK only when both are
     * positive.
     */
    public int foregroundTimeout;
    public int backgroundTimeout;
    /**
     * The last rotation reported by onScreenRotation. adjustLayout treats 1 as the landscape
     * branch and every other value as the portrait branch.
     */
    public int rotation;
    /**
     * Counted in milliseconds against the remaining time. A value of 0 or less makes
     * notifyCountdown report on every call.
     */
    public int remainingThreshold = 0;


    // 是否断开连接
    public AtomicBoolean released = new AtomicBoolean(false);
    /**
     * While true, startAcquirePhone2 refuses with code -1008, and doRelease only marks the session
     * released without tearing anything down.
     */
    public volatile boolean busy = false;

    /**
     * Passed in the five-argument constructor and 0 otherwise. A value of 2 lets onConnected
     * report playback before the first frame has been rendered.
     */
    public int connectState = 0;



    public Boolean autoReconnect = true;
    /**
     * When true, adjustLayout leaves the view size alone. initSdk applies it after init, and
     * setLocked applies it while a manager exists.
     */
    public Boolean notScreenRotation = false;

    public String getVersionName(){
        return "3.0.2-11131621";
    }



    public DeviceInfo.DeviceType deviceType = DeviceInfo.DeviceType.PHONE;
    /**
     * Null leaves the SDK default in place. Otherwise the same value is sent as both the stream
     * mode and the forced encode type.
     */
    public Integer h265StreamMode;
    public Integer protocolMode;
    public  Boolean forcePortrait;
    /**
     * Width-to-height ratio used by adjustLayout. At 0 no resizing happens.
     */
    public  double screenRate;
    public boolean autoControlVideoQuality = false;
    public GameQualityInfo gameQualityInfo;
    /**
     * applyVideoLevels registers these levels in list order, numbered from 1. When no single
     * quality is set, it uses the first entry as the session quality.
     */
    public List<GameQualityInfo> gameQualityInfos;

    /**
     * The boxed options use null to mean "not set": initSdk forwards each one only when it is
     * non-null, so the SDK keeps its own default.
     */
    public  Boolean useCloudMouse;
    public  Boolean useSdkCollectAudio;
    public  Boolean useSdkCollectVideo;
    public  Integer adjustCloudMouse;
    /**
     * Added to the init map only when it is positive.
     */
    public  int noVideoDataTimeout;
    public  Boolean useSwDecode;

    /**
     * Passed to sdkManager.init. startAcquirePhone2 stores the caller's map itself here, not a
     * copy, so initSdk writes its keys into that map and overwrites any caller entry with the same
     * key.
     */
    public HashMap<String, Object> extraParams = new HashMap<>();

    /**
     * Message codes for handler. Sending through it runs the work on the main thread whatever
     * thread sends the message.
     */
    static private final int MSG_INIT = 1;
    static private final int MSG_RECONNECT = 2;
    static private final int MSG_RELEASE = 3;
    static private final int MSG_COUNTDOWN = 4;
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_INIT:
                    doInit();
                    break;
                case MSG_RECONNECT:



                    if (getAutoReconnect()) {
                        SWLog.b("22");
                    }
                    break;
                case MSG_RELEASE:
                    // disconnect sends a null obj; releaseDevice sends its key map, which is cast
                    // back to HashMap here.
                    if (msg.obj == null) {


                        doRelease(null);

                    } else {

                        HashMap<String, Object> map = (HashMap) msg.obj;
                        doRelease(map);
                    }
                    break;
                case MSG_COUNTDOWN:
                    notifyCountdown();
                    break;
                default:
                    break;
            }
        }
    };

    private Boolean getAutoReconnect() {
        return autoReconnect;
    }

    /**
     * Builds a new JsonBuilder. Config extras are copied only when configInfo exists. The device
     * JSON is the supplied params string, or deviceInfo.buildJson() when params is null or empty.
     * It reads configInfo and deviceInfo, so the constructor must assign both before calling it.
     */
    public final void initJsonParams(String params) {
        jsonBuilder = new x7.JsonBuilder();
        if (configInfo != null) {
            jsonBuilder.setExtras(this.configInfo.getExtras());
        }
        if (TextUtils.isEmpty(params)) {
            jsonBuilder.setDeviceJson(deviceInfo.buildJson());
        } else {
            jsonBuilder.setDeviceJson(params);
        }
    }

    /**
     * A new stats monitor and PlayCallback are made on every call. The view and SDK are set up
     * only when the activity is alive and the container id resolves. The end-of-session timer is
     * set up even when they are not. Example: startTime 1,000,000 ms and a 600 s duration give a
     * deadline of 1,600,000 ms, when the timer task stops playback.
     */
    public final void doInit() {
        com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "DeviceControl doInit");
        qualityMonitor = new a8.PlayStatsMonitor();
        sdkCallback = new PlayCallback();

        if (activity != null && !activity.isFinishing()) {

            containerLayout = activity.findViewById(viewId);

            if (containerLayout != null) {
                // Reuses an sdkView that is still attached, so repeated doInit calls don't stack
                // views. A view detached by doRelease is replaced with a new one.
                if (sdkView == null || sdkView.getParent() == null) {
                    sdkView = new VideoContainer(activity);

                    containerLayout.addView(sdkView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                    // Sizes the new view for the last known rotation straight away, before any
                    // rotation event arrives.
                    adjustLayout(rotation);
                }

                // Must follow view creation because initSdk puts sdkView into the init map.
                initSdk();

                com.zendavia.cloudtech.utils.ThreadUtil.instance.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handler.sendEmptyMessage(MSG_RECONNECT);
                    }
                });
            }


        }




        // java.util.Timer.cancel drops pending tasks, so a repeated doInit leaves only the newest
        // deadline pending.
        if (timer != null) {
            timer.cancel();
        }
        if (configInfo.getDuration() > 0) {
            final long millis = startTime + configInfo.getDuration() * 1000;

            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "DeviceControl scheduleTimer endTime = " + new Date(millis).toString());

            timer = new Timer();
            // The task runs on the Timer's own background thread, so stop() is called off the main
            // thread. Duration 0 or less schedules nothing.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    CoreSdk gameBoxMediaPlayer = getSdkManager();

                    if (gameBoxMediaPlayer != null) {
                        gameBoxMediaPlayer.stop();
                    }

                    timer.cancel();
                }
            }, new Date(millis));
        }

    }

    /**
     * Sets released first, so isConnected turns false even when busy skips the teardown. Teardown
     * releases the SDK, drops listeners, detaches the view, cancels the timer and stops the
     * monitor. The callback gets 1011 and is then cleared, so a second release does not report
     * again.
     */
    public final void doRelease(final HashMap<String, Object> key) {
        com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "DeviceControl doRelease");

        released.set(true);


        if (!busy) {
            activity = null;
            if (sdkManager != null) {
                sdkManager.release();
                sdkManager = null;
            }

            apiListener = null;
            countdownListener = null;
            sdkCallback = null;


            // The sdkView reference is kept after removal; its null parent makes the next doInit
            // build a new view.
            if (sdkView != null && containerLayout != null) {
                containerLayout.removeView(sdkView);
            }


            if (timer != null) {
                timer.cancel();
            }


            if (qualityMonitor != null) {
                qualityMonitor.stop();
            }
            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "stop doRelease");
            if (callback != null) {
                callback.onAPICallback("Release Success", 1011);
                callback = null;
            }




        }

    }

    /**
     * Releases any previous manager before creating one for the current activity. Optional setters
     * run before init and setNotScreenRotation runs after it. Any exception while building the
     * init data means init is never called.
     */
    public final void initSdk() {
        if (sdkManager != null) {
            sdkManager.release();
        }
        sdkManager = new PlayMCISdkManagerV2(activity);


        if (forcePortrait != null) {
            sdkManager.setForcePortrait(forcePortrait);
        }

        if (useCloudMouse != null) {
            sdkManager.setUseCloudMouse(useCloudMouse);
        }

        if (useSdkCollectAudio != null) {
            sdkManager.setUseSdkCollectAudio(useSdkCollectAudio);
        }

        if (useSdkCollectVideo != null) {
            sdkManager.setUseSdkCollectVideo(useSdkCollectVideo);
        }

        if (adjustCloudMouse != null) {
            sdkManager.setAdjustCloudMouse(adjustCloudMouse);
        }

        if (protocolMode != null) {
            sdkManager.setProtocolMode(protocolMode);
        }


        try {
            JSONObject jo = new JSONObject();
            // The package name comes from getGamePackage for GAME devices and from getAppPackage
            // for every other device type.
            String packageName = deviceType == DeviceInfo.DeviceType.GAME ? configInfo.getGamePackage() : configInfo.getAppPackage();
            jo.put("padCode", deviceInfo.getDeviceId());
            jo.put("resultCode", 0);
            // The token must parse as a JSON object. Any exception in this block skips
            // sdkManager.init, and the failure is reported as -1006.
            jo.put("resultInfo", new JSONObject(deviceInfo.getToken()));

            extraParams.put("sdkView", sdkView);
            extraParams.put("packageName", packageName);
            extraParams.put("deviceInfo", jo.toString());
            extraParams.put("uuid", "uuid");
            extraParams.put("businessType", 2);
            extraParams.put("sdkCallback", sdkCallback);
            // Runs before the fallback below, so the first entry of gameQualityInfos takes
            // precedence over the screen-size default.
            applyVideoLevels();


            if (gameQualityInfo == null) {
                // Fallback quality built from the current screen width and height, used when
                // neither a single quality nor a list was supplied.
                gameQualityInfo = new GameQualityInfo(4096, com.zendavia.cloudtech.utils.ScreenUtil.getScreenW(), com.zendavia.cloudtech.utils.ScreenUtil.getScreenH());
            }
            if (autoControlVideoQuality) {
                sdkManager.setAutoControlVideoQuality(true);
            }
            extraParams.put("width", gameQualityInfo.getWidth());
            extraParams.put("height", gameQualityInfo.getHeight());
            extraParams.put("bitrate", gameQualityInfo.getBitRate());
            extraParams.put("fps", gameQualityInfo.getMaxFrameRate());
            extraParams.put("defaultRotation", false);
            extraParams.put("autoSwitchDecodeMode", true);
            extraParams.put("logSource", "yinxiao_" + app.util.AppInfoUtil.getAppName(activity));

            // Both timeouts are required; one positive value alone is not sent.
            if (foregroundTimeout > 0 && backgroundTimeout > 0) {
                extraParams.put("foregroundTimeOut", foregroundTimeout);
                extraParams.put("backgroundTimeOut", backgroundTimeout);
            }
            if (noVideoDataTimeout > 0) {
                extraParams.put("noVideoDataTimeout", noVideoDataTimeout);
            }

            if (useSwDecode != null) {
                extraParams.put("useSWDecode", useSwDecode);
            }

            if (h265StreamMode != null) {
                sdkManager.setH265StreamMode(Integer.valueOf(h265StreamMode));
                sdkManager.setForceUseEncodeType(Integer.valueOf(h265StreamMode));
            }

            // The result arrives later through PlayCallback.onInit.
            sdkManager.init(extraParams);
            if (notScreenRotation) {
                sdkManager.setNotScreenRotation(notScreenRotation);

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onAPICallback("SDK init failed", -1006);
            }
        }

    }


    /**
     * Remaining time in ms is the configured duration minus the time since construction. Example:
     * 300 s configured, 290,500 ms elapsed, threshold 10,000: remain 9,500 is below the threshold,
     * so the listener gets 9 (truncated). Past the deadline the value is negative and is still
     * reported.
     */
    public final void notifyCountdown() {
        long remain = (configInfo.getDuration() * 1000) - (System.currentTimeMillis() - startTime);

        if (remain <= remainingThreshold || remainingThreshold <= 0) {
            if (countdownListener != null) {

                countdownListener.onStatus((int) (remain / 1000));
            }
        }

    }

    /**
     * Shared by both playing notifications: 1001 from the first rendered frame and 1002 from
     * onConnected. Each call overwrites totalPlayTime, starts the monitor and forwards the message
     * and code unchanged. elapsedClock must have been set by startAcquirePhone2.
     */
    public final void onGamePlayingSuccess2(String msg, int code) {

        totalPlayTime = elapsedClock.elapsed();
        com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "onGamePlayingSuccess() totalTime " + totalPlayTime + "ms");


        playSuccess = true;

        if (qualityMonitor != null) {
            qualityMonitor.start();
        }
        if (callback != null) {
            callback.onAPICallback(msg, code);
        }

    }

    /**
     * A new instance is made in each doInit and handed to the SDK under the "sdkCallback" key. As
     * an inner class it reads the outer session fields directly.
     */
    public class PlayCallback extends PlaySdkCallbackInterfaceV2 {

        @Override
        public void onInit(int state, String s) {
            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "RedFingerSDKListener onReceiverBuffer, onInit = " + state);
            if (state == 0) {
                CoreSdk gameBoxMediaPlayer = getSdkManager();
                if (gameBoxMediaPlayer != null) {
                    gameBoxMediaPlayer.play();
                }
            } else {
                callback.onAPICallback("SDK init failed", -1006);
            }
        }

        @Override
        public void onConnected() {
            // The first connection reports nothing unless connectState is 2; the success report
            // then waits for onRenderedFirstFrame.
            if (isPlaySuccess() || connectState == 2) {
                notifyGamePlaying("", 1002);
            }


        }

        @Override
        public void onPlayInfo(final String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);

                int ping = jsonObject.optInt("delayTime");
                int rtt = jsonObject.optInt("rtt");
                int bitRate;
                if (ping == 0 && rtt > 0) {
                    ping = rtt;
                    bitRate = jsonObject.optInt("videoBitrate");


                } else {
                    bitRate = jsonObject.optInt("downRate");
                }
                final int finalPing = ping;
                final int finalBitRate = bitRate;
                // Listeners are called on the main thread and re-read inside the runnable, because
                // they may change between posting and running. A delay sample is recorded only
                // while the monitor is running.
                MainThreadRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        RemoteDevice.ControlListener listener = getEventListener();
                        if (listener != null) {


                            a8.PlayStatsMonitor monitor = getQualityMonitor();
                            if (monitor != null && monitor.isRunning()) {

                                getQualityMonitor().addDelay(finalPing);
                            }

                            listener = getEventListener();
                            if (listener != null) {
                                listener.onPingUpdate(finalPing, finalBitRate);
                                listener = getEventListener();
                                listener.onPlayInfo(json);
                            }
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRenderedFirstFrame(int width, int height) {

            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "RedFingerSDKListener onReceiverBuffer, timeused = " + getElapsedClock());
            if (controlCallback != null) {
                controlCallback.onCode(3001);
            }

            notifyGamePlaying("Play Success", 1001);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            com.zendavia.cloudtech.utils.LogUtils.log("onDecodeVideoType", "onDecodeVideoType = " + width + "  height = " + height);

            RemoteDevice.ControlListener listener = getEventListener();
            if (listener != null) {
                listener.onVideoSizeChanged(width, height);
            }

        }

        @Override
        public void onRequestPermission(String s) {
            RemoteDevice.ControlListener listener = getEventListener();
            if (listener != null) {
                listener.onRequestPermission(s);
            }
        }

        @Override
        public void onCopyToRemoteRes(int state) {
            RemoteDevice.ControlListener listener = getEventListener();
            if (listener != null) {
                listener.onCopyToRemoteRes(state);
            }
        }

        @Override
        public void onOutputClipper(String str) {
            RemoteDevice.ControlListener listener = getEventListener();
            if (listener != null) {
                listener.onCopyFromRemote(str);
            }
        }

        @Override
        public void onDisconnected(int errcode) {
            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "onDisconnected--errcode-->" + errcode);
            if (errcode == 10006) {
                DualIntListener listener = getControlCallback();
                if (listener != null) {
                    listener.onState(8002);
                }
            }

            Context context = getContext();

            if (context != null && !NetworkUtils.isNetworkConnected(context)) {
                getCallback().onAPICallback(null, -1002);
            } else {

                if (errcode == 20005 || errcode == 20004) {
                    handleNoOpsTimeout(errcode, 1000);

                } else {

                    getCallback().onAPICallback("", errcode);

                }
            }


        }

        @Override
        public void onReconnecting(int errcode) {
            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "onReconnecting---errcode->" + errcode);
            DualIntListener listener = getControlCallback();
            if (listener != null) {
                listener.onCode(3003);
            }
        }

        @Override
        public void onSensorInput(final int type, final int state, final String s) {


            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "onSensorInput = " + type + "  state = " + state + "jsonParam = " + s);
            handler.post(new Runnable() {
                @Override
                public void run() {

                    RemoteDevice.SizeListener listener = getSensorListener();
                    if (listener != null) {
                        listener.onSizeChanged(type, state);
                    }
                }
            });

        }

        @Override
        public void onScreenRotation(final int rotation) {

            DualIntListener listener = getControlCallback();
            if (listener != null) {
                if (rotation == 0) {
                    listener.onCode(30050);
                } else {
                    listener.onCode(30051);
                }
            }
            setRotation(rotation);
            com.zendavia.cloudtech.utils.LogUtils.log("onConfigurationChanged1111=", "rotation=== " + rotation);

            RemoteDevice.ControlListener eventListener = getEventListener();
            if (eventListener != null) {
                eventListener.onScreenChange(rotation);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    adjustLayout(rotation);
                }
            });
        }

        @Override
        public void onTransparentMsg(final int t, final String m, final String ext) {

            com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "onTransparentMsg = " + ext + "  height = " + m);
            if (t == 2) {
                Map<String, String> maps = ParamParser.parseParams(m);
                if (maps == null || maps.isEmpty()) {
                    // 非键值对消息按Base64原始数据处理
                    try {
                        // Base64.decode throws IllegalArgumentException on bad input; the catch
                        // below drops such messages.
                        byte[] bytes = Base64.decode(m, Base64.DEFAULT);
                        getApiListener().onData(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String action = maps.get("action");
                    if (!TextUtils.isEmpty(action)) {
                        try {
                            OperationAction operationAction = OperationAction.valueOf(action);
                            switch (operationAction) {
                                case CUSTOM_DATA:
                                    RemoteDevice.SessionListener ll = getApiListener();
                                    if (ll != null) {
                                        ll.onInfo(maps);
                                    }
                                    break;
                                case CLOUD_LOGIN:
                                    RemoteDevice.SessionListener listener = getApiListener();
                                    if (listener != null) {
                                        listener.onSessionStart();
                                    }
                                    break;
                                case CLIENT_AUTH:


                                    RemoteDevice.SessionListener sessionListener = getApiListener();
                                    if (sessionListener != null) {
                                        sessionListener.onSessionStart();
                                    }
                                    break;

                                default:
                                    RemoteDevice.SessionListener apiListener = getApiListener();
                                    if (apiListener != null) {
                                        apiListener.onHeaders(maps);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onTransparentMsgFail(int t, String m, String ext) {
            RemoteDevice.SessionListener apiListener = getApiListener();
            if (apiListener != null && t == 2) {
                apiListener.onError(m);
            }
        }

        /**
         * This event and the other empty overrides below are accepted from the SDK and ignored.
         */
        @Override
        public void onCloudNotify(int type, String message) {
        }

        @Override
        public void onGameVideo(String s, String s1, int i) {
        }

        @Override
        public void onGameScreenshots(String s, byte[] bytes) {
        }

        @Override
        public void onCloudAppEvent(int type, int state) {
        }

        @Override
        public void onControlVideo(int videoType, int action) {
        }

        @Override
        public void onDecodeVideoType(int type) {
            RemoteDevice.ControlListener listener = getEventListener();
            if (listener != null) {
                listener.onDecodeVideoType(type);
            }
        }

        @Override
        public void onStreamingProtocol(int protocol) {
        }

        @Override
        public void onOutputBright(float v) {
            RemoteDevice.ControlListener listener = getEventListener();
            if (listener != null) {
                listener.onOutputBright(v);
            }

        }

        @Override
        public void onControlTime(int time) {
        }

        @Override
        public void onControlUserCount(int count) {
        }

        @Override
        public void onControlAuthChangeNotify(int auth) {
        }

        @Override
        public void onControlQueryAuthReq(int auth) {
        }

        @Override
        public void onTelphoneCall(String s) {

            ControlListener listener = getEventListener();
            if (listener != null) {
                listener.onTelphoneCall(s);
            }

        }

        /**
         * Sends state 8001 at once. On the main thread it then asks the ControlListener whether it
         * handled the timeout. A false answer finishes a live activity. A true answer, or no
         * listener at all, leaves the activity open. The time argument is only logged and passed
         * on.
         */
        public void handleNoOpsTimeout(final int errcode, final long time) {
            DualIntListener controlCallback = getControlCallback();
            if (controlCallback != null) {
                controlCallback.onState(8001);
            }
            MainThreadRunner.post(new Runnable() {
                @Override
                public void run() {

                    com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", "NoOpsTimeOut---type" + errcode + "--timeout----" + time);
                    RemoteDevice.ControlListener lis = getEventListener();
                    if (lis != null && !lis.onNoOpsTimeout(errcode, time)) {
                        Activity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            getActivity().finish();
                        }
                    }
                }
            });

        }


        @Override
        public void onScreenSharing(boolean share, boolean b1) {
        }
    }


    /**
     * Uses a default DeviceConfig, null params (so the device JSON comes from deviceInfo) and
     * connectState 0.
     */
    public DeviceControl(final Context context, final DeviceInfo deviceInfo) {

        this(context, new x7.DeviceConfig(), deviceInfo, null);
    }

    public DeviceControl(Context context, x7.DeviceConfig configInfo, final DeviceInfo deviceInfo, String params) {
        this(context, configInfo, deviceInfo, params, 0);
    }

    /**
     * Assigns context, deviceInfo, startTime and configInfo before initJsonParams, which reads
     * them. The session duration is counted from startTime set here.
     */
    public DeviceControl(Context context, x7.DeviceConfig configInfo, final DeviceInfo deviceInfo, String params, int connectState) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.startTime = System.currentTimeMillis();
        this.configInfo = configInfo;

        new app.device.DeviceLogHelper(context);
        this.connectState = connectState;
        initJsonParams(params);
    }


    /**
     * A busy instance answers -1008 and changes no state, which means callback must not be null.
     * Otherwise released is cleared, so isConnected returns true, and doInit runs on the calling
     * thread. Because doInit touches views, Android requires this call to come from the main
     * thread.
     */
    public void startAcquirePhone2(Activity activity, int viewId, HashMap<String, Object> params, ApiCallback<String> callback) {
        if (busy) {
            callback.onAPICallback("waiting device queue", -1008);
            return;
        }
        if (params != null) {
            extraParams = params;
        } else {
            extraParams = new HashMap<String, Object>();
        }
        this.activity = activity;
        this.viewId = viewId;

        this.callback = callback;
        released.set(false);
        com.zendavia.cloudtech.utils.LogUtils.log("DeviceControl", String.format("startAcquirePhone() getVersionCode = %s", getVersionName()));
        this.elapsedClock = new ElapsedClock();

        doInit();
    }

    /**
     * Playback stops at once on the calling thread. The teardown is queued to the main thread,
     * with the key travelling in the message's obj.
     */
    public void releaseDevice(HashMap<String, Object> key) {
        CoreSdk gameBoxMediaPlayer = getSdkManager();

        if (gameBoxMediaPlayer != null) {
            gameBoxMediaPlayer.stop();
        }
        Message message = Message.obtain();
        message.obj = key;
        message.what = MSG_RELEASE;
        handler.sendMessage(message);
    }





    @Override
    public void sendInput(byte[] pcm) {
        sendAudioData(pcm, true);
    }


    @Override
    public void sendAudioData(byte[] audioData, boolean ifpcm) {
        PlaySdkManager gameBoxMediaPlayer = getSdkManager();
        if (gameBoxMediaPlayer != null) {
            if (audioData != null) {


                // 末尾追加一个0字节
                audioData = Arrays.copyOf(audioData, audioData.length + 1);

                audioData[audioData.length - 1] = 0x00;
                gameBoxMediaPlayer.copyToRemote(audioData, ifpcm);

            }
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public boolean isConnected() {
        return !released.get();
    }

    @Override
    public void setSizeListener(RemoteDevice.SizeListener listener) {
        sensorListener = listener;
    }

    /**
     * 设置键盘按键事件
     *
     * @param code_key    鍵碼
     */
    @Override
    public void setFrameRate(int code_key) {

        PlaySdkManager manager = getSdkManager();
        if (manager != null) {

            // Sends the same code twice, with first argument 0 and then 1. sendGamePadKey uses
            // this pair for three of its keys.
            manager.sendKeyEvent(0, code_key);
            manager.sendKeyEvent(1, code_key);
        }
    }

    @Override
    public void setResolution(int type, int ppi) {
        PlaySdkManager manager = getSdkManager();
        if (manager != null) {
            manager.sendKeyEvent(type, ppi);
        }
    }

    @Override
    public void sendControl(int type, int event, byte[] revertMouse) {
        PlaySdkManager manager = getSdkManager();
        if (manager != null) {
            switch (type) {
                case 199:
                case 212:
                    manager.sendAVData(212, event, revertMouse);
                    break;
                case 211:
                    manager.sendAVData(211, event, revertMouse);
                default:
                    break;
            }

        }

    }

    @Override
    public void sendTouch(int type, int event, float... ev) {
        PlaySdkManager manager = getSdkManager();
        if (manager != null) {
            switch (type) {
                case 201:
                    if (ev.length == 8) {
                        manager.sendLocationData(ev[0], ev[1], ev[2], ev[3], ev[4], ev[5], ev[6], ev[7], String.valueOf(System.currentTimeMillis()));
                    }

                    break;
                case 202:
                case 203:
                case 204:
                case 205:
                case 213:
                    if (ev.length == 3) {
                        manager.sendSensorData(event, ev);
                    }

                    break;

            }
        }

    }

    /**
     * sdk 控制输出静音
     */
    @Override
    public void setMuted(boolean isMuted) {
        PlaySdkManager manager = getSdkManager();
        if (manager == null) {
            return;
        }
        manager.audioPauseOrResume(isMuted);
    }

    /**
     * sdk消息 传递手柄按键事件
     */
    @Override
    public void sendGamePadKey(GamePadKey gamePadKey) {

        PlaySdkManager manager = getSdkManager();
        if (manager == null) {
            return;
        }
        // A null key is ignored. Three keys go through setFrameRate as a two-call pair with fixed
        // codes. Every other key sends a single sendKeyEvent with first argument 0 and the key's
        // own code.
        if (gamePadKey != null) {
            if (gamePadKey == GamePadKey.GAMEPAD_MENU) {
                // 发送菜单键事件
                setFrameRate(139);

            } else if (gamePadKey == GamePadKey.GAMEPAD_BACK) {

                // 发送返回键事件
                setFrameRate(158);
            } else if (gamePadKey == GamePadKey.GAMEPAD_HOME) {
                // 发送Home键事件
                setFrameRate(172);
            } else {
                manager.sendKeyEvent(0, gamePadKey.getKey());
            }
        }
    }

    @Override
    public void sendMouse(int disActivity, int disBackgroundDead) {

        this.foregroundTimeout = disActivity;
        this.backgroundTimeout = disBackgroundDead;
    }

    @Override
    public void setLocked(boolean b) {
        notScreenRotation = b;
        PlaySdkManager manager = getSdkManager();
        if (manager != null) {
            manager.setNotScreenRotation(b);
        }

    }

    @Override
    public void setControlListener(RemoteDevice.ControlListener listener) {
        eventListener = listener;
    }

    @Override
    public void setCursorVisible(boolean visible) {
        PlaySdkManager manager = getSdkManager();
        if (manager != null) {
            manager.setRemoteKeyboardActive(visible);
        }
    }

    @Override
    public void requestActivityResult(Activity activity, int resId, ApiCallback<String> callback) {
        startAcquirePhone2(activity, resId, null, callback);
    }

    @Override
    public void disconnect() {
        releaseDevice(null);
    }

    @Override
    public void setVolume(int quality) {

        com.zendavia.cloudtech.utils.LogUtils.log("VideoConfig", "switchQuality---" + quality);

        PlaySdkManager manager = getSdkManager();
        if (manager != null) {
            manager.setVideoLevel(quality);
        }
    }

    /**
     * Fits the view to screenRate inside the screen. Example: a 1080x2400 screen with rate 2.0
     * gives long side 2400 and short side 1080. 2400/2.0 = 1200 exceeds 1080, so the long side
     * becomes 2160. Rotation 1 sets width 2160 and height 1080; any other rotation sets height
     * 2160 and width 1080. With rate 2.5, 2400/2.5 = 960 fits, giving 2400 by 960.
     */
    public void adjustLayout(int rotation) {


        if (sdkView == null || screenRate == 0||activity==null||notScreenRotation) {
            return;
        }

            Point p = com.zendavia.cloudtech.utils.ScreenUtil.getScreenSize(activity);
            if (p == null) {
                return;
            }

            int width = p.x;
            int height = p.y;
            StringBuilder sb = new StringBuilder();
            sb.append("onConfigurationChanged() rotation+").append(rotation).append("screenRate--").append(screenRate).append("=== width = ").append(width).append(", height = ").append(height);


            if (rotation == 1) {
                int w;
                int h;
                if (p.y > p.x) {
                    w = p.y;
                    h = p.x;
                } else {
                    w = p.x;
                    h = p.y;
                }

                int rotateWidth = (int) (w / screenRate);
                if (rotateWidth > h) {
                    w = (int) (h * screenRate);
                } else {
                    h = rotateWidth;

                }
                ViewGroup.LayoutParams linearParams = sdkView.getLayoutParams();
                linearParams.height = h;
                linearParams.width = w;

                sb.append("onConfigurationChanged: ").append(linearParams.height).append(" ").append(linearParams.width);
                sdkView.setLayoutParams(linearParams);

            } else {

                int w, h;


                if (p.x > p.y) {
                    w = p.x;
                    h = p.y;
                } else {
                    w = p.y;
                    h = p.x;
                }
                int rotateHeight = (int) (w / screenRate);

                if (rotateHeight > h) {
                    w = (int) (h * screenRate);
                } else {
                    h = rotateHeight;

                }
                ViewGroup.LayoutParams linearParams = sdkView.getLayoutParams();
                linearParams.height = w;
                linearParams.width = h;

                sdkView.setLayoutParams(linearParams);
                sb.append("onConfigurationChanged: ").append(linearParams.height).append(" ").append(linearParams.width);

            }

    }



    /**
     * Needs a manager, so initSdk calls it after creating one. The list is copied into deviceInfo
     * and each entry becomes a VideoLevel numbered i+1; three entries give levels 1, 2 and 3. A
     * null or empty list changes nothing.
     */
    public void applyVideoLevels() {

        if (sdkManager == null) {
            return;
        }
        if (gameQualityInfos != null && !gameQualityInfos.isEmpty()) {

            deviceInfo.setGameQualityInfos(gameQualityInfos);
            if (deviceInfo.getGameQualityInfos() != null && deviceInfo.getGameQualityInfos().size() > 0) {
                SWPlayInfo.VideoLevel[] list = new SWPlayInfo.VideoLevel[deviceInfo.getGameQualityInfos().size()];
                for (int i = 0; i < deviceInfo.getGameQualityInfos().size(); i++) {
                    // This local shadows the gameQualityInfo field, so the loop leaves the session
                    // quality as it is. Only the check after the loop sets the field.
                    GameQualityInfo gameQualityInfo = (GameQualityInfo) deviceInfo.getGameQualityInfos().get(i);
                    list[i] = gameQualityInfo.toVideoLevel(i + 1);
                }
                sdkManager.setVideoLevels(list);
            }
            if (gameQualityInfo == null) {
                gameQualityInfo = gameQualityInfos.get(0);
            }
        }

    }


    private Activity getActivity() {
        return activity;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Both playing notifications go through here; see onGamePlayingSuccess2.
     */
    private void notifyGamePlaying(final String msg, final int code) {
        onGamePlayingSuccess2(msg, code);

    }

    private ElapsedClock getElapsedClock() {
        return elapsedClock;
    }

    private boolean isPlaySuccess() {
        return playSuccess;
    }

    private app.sdk.RemoteDevice.ControlListener getEventListener() {
        return eventListener;
    }

    private DualIntListener getControlCallback() {
        return controlCallback;
    }

    /**
     * Returns null before the first initSdk and after doRelease; every caller in this class checks
     * for that.
     */
    private PlayMCISdkManagerV2 getSdkManager() {
        return sdkManager;
    }

    private app.sdk.RemoteDevice.SizeListener getSensorListener() {
        return sensorListener;
    }

    private ApiCallback<String> getCallback() {
        return callback;
    }

    private RemoteDevice.SessionListener getApiListener() {
        return apiListener;
    }

    private void setRotation(int rotation) {
        this.rotation = rotation;
    }

    private a8.PlayStatsMonitor getQualityMonitor() {
        return qualityMonitor;
    }
}
