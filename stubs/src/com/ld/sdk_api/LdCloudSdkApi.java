// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.LdCloudSdkApi (vendor SDK, not served by any registry):
// keeps one session per connected device serial (the stand-in has no device server: a session's address is the
// loopback host and a port numbered per session), reports a connect to the surface's render manager (and a drop,
// event 2 value 1, to the surface that loses the device to another connect), takes adb commands and file transfers (answering the callback per device), and accepts camera and microphone pushes
// (the microphone through the SDK's LdRecoder; the pushed bytes are counted).
package com.ld.sdk_api;

import android.content.Context;
import android.view.KeyEvent;

import com.ld.sdk_api.record.LdRecoder;
import com.ld.sdk_api.utils.Logging;

import java.io.File;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LdCloudSdkApi {
    private static final String TAG = "sdk-LdCloudSdkApi";
    public static final short KEY_BACK = KeyEvent.KEYCODE_BACK;
    public static final short KEY_HOMEPAGE = KeyEvent.KEYCODE_HOME;
    public static final short KEY_APPSELECT = KeyEvent.KEYCODE_APP_SWITCH;
    public static final short KEY_VOLUMEUP = KeyEvent.KEYCODE_VOLUME_UP;
    public static final short KEY_VOLUMEDOWN = KeyEvent.KEYCODE_VOLUME_DOWN;
    private static final int FIRST_PORT = 20000;
    private static final LdCloudSdkApi INSTANCE = new LdCloudSdkApi();

    public static class ConnectInfo {
        public String Ucid;
        public String Token;
        public int VideoQuality = 1;
        public int DeviceType;
        public String Locale = "";
        public int Silence;
        public int Force_Software;
        public String SysLocal = "";
        public String AuthParams = "";
        public int IsOversea;
    }

    public enum TransferFileExecType { none, install }

    public interface BSCallBack {
        void callback(String reqName, String ip, int port, String url, int code, int runCode);
    }

    private static class Session {
        LdCloudSurfaceView view;
        int port;
    }

    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Long> pushedAudio = new ConcurrentHashMap<>();
    private int nextPort = FIRST_PORT;
    private File logDir;
    private boolean newPlatform;
    private String cameraPush;
    private final Object recoderLock = new Object();
    private LdRecoder recoder;

    public static LdCloudSdkApi instance() {
        return INSTANCE;
    }

    public void Init(String logPath, Context context) {
        logDir = new File(logPath);
        logDir.mkdirs();
        Logging.i(TAG, "init for " + context.getPackageName() + ", log dir " + logDir);
    }

    public void native_enable_new_platform() {
        newPlatform = true;
    }

    public synchronized void native_start_client_tob(String ucid, String serial, LdCloudSurfaceView view, int videoQuality,
            int deviceType, String locale, int silence, int forceSoftware, String sysLocal, String authParams,
            int isOversea, int reserved, String extra, int flags) {
        Session session = sessions.get(serial);
        if (session == null) {
            session = new Session();
            session.port = nextPort++;
            sessions.put(serial, session);
        }
        if (session.view != null && session.view != view && session.view.renderManager != null) {
            // the device is taken over by another surface: the old client is dropped
            session.view.renderManager.post(LdCloudRenderManager.EVENT_CLOSE, 1);
        }
        session.view = view;
        Logging.i(TAG, "connect " + serial + " quality " + videoQuality + " type " + deviceType + " auth " + authParams + (newPlatform ? " (new platform)" : ""));
        if (view.renderManager != null) {
            view.renderManager.post(LdCloudRenderManager.EVENT_CONNECT, 0);
        }
    }

    /** The app's own close (also before a reconnect): no event is reported. */
    public synchronized void native_close_client(LdCloudSurfaceView view) {
        for (Map.Entry<String, Session> e : sessions.entrySet()) {
            if (e.getValue().view == view) {
                sessions.remove(e.getKey());
                return;
            }
        }
    }

    public synchronized String native_get_ip_tob(String ucid, String serial) {
        return sessions.containsKey(serial) ? InetAddress.getLoopbackAddress().getHostAddress() : "";
    }

    public synchronized int native_get_port_tob(String ucid, String serial) {
        Session session = sessions.get(serial);
        return session == null ? 0 : session.port;
    }

    public void native_send_adbcmd_tob(String ucid, String[] serials, int count, String cmd, BSCallBack callBack) {
        for (int i = 0; i < count && i < serials.length; i++) {
            Logging.i(TAG, "adb " + serials[i] + ": " + cmd);
            if (callBack != null) {
                callBack.callback("adbcmd", native_get_ip_tob(ucid, serials[i]), native_get_port_tob(ucid, serials[i]), cmd, 0, 0);
            }
        }
    }

    public void native_send_transfer_file_tob(String ucid, String[] serials, int count, String url, int execType, BSCallBack callBack) {
        for (int i = 0; i < count && i < serials.length; i++) {
            Logging.i(TAG, "transfer " + url + " to " + serials[i] + " exec " + TransferFileExecType.values()[execType]);
            if (callBack != null) {
                callBack.callback("transferfile", native_get_ip_tob(ucid, serials[i]), native_get_port_tob(ucid, serials[i]), url, 0, execType);
            }
        }
    }

    public void StartPushCamera(String ucid, String serial, boolean front, int width, int height, int bitrate) {
        cameraPush = serial + (front ? " front " : " back ") + width + "x" + height + "@" + bitrate;
        Logging.i(TAG, "camera push " + cameraPush);
    }

    public void StopPushCamera() {
        Logging.i(TAG, "camera push stopped: " + cameraPush);
        cameraPush = null;
    }

    public void StartPushRecoder(String user, String token, String ip, int port, int sampleRate, int channels,
            int bitsPerSample, int devType) {
        synchronized (recoderLock) {
            StopPushRecoder();
            recoder = new LdRecoder();
            recoder.startRecoder(ip, port, sampleRate, channels, bitsPerSample, devType);
        }
    }

    public void StartPushRecoder(String ucid, String serial, int devType) {
        StartPushRecoder(ucid, null, native_get_ip_tob(ucid, serial), native_get_port_tob(ucid, serial) + 1, 0, 0, 0, devType);
    }

    /** Waits for the recorder thread to end, so the session lock is not held here (the thread pushes data). */
    public void StopPushRecoder() {
        synchronized (recoderLock) {
            if (recoder != null) {
                recoder.stopRecoder();
                recoder = null;
            }
        }
    }

    public void native_send_recorddata(String ip, int port, byte[] data, int len, int sampleRate, int channels,
            int bitsPerSample, int devType) {
        String key = ip + ":" + port;
        Long sum = pushedAudio.get(key);
        pushedAudio.put(key, (sum == null ? 0 : sum) + len);
    }

    public void native_stop_record(String ip, int port) {
        Long sum = pushedAudio.remove(ip + ":" + port);
        Logging.i(TAG, "record stopped " + ip + ":" + port + ", bytes pushed " + (sum == null ? 0 : sum));
    }
}
