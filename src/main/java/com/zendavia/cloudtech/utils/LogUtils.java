package com.zendavia.cloudtech.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logcat output of the app: general, push-daemon and websocket lines under their own tags.
 * After init, only a debuggable build prints.
 */
public class LogUtils {

    private static final String TAG = "cloudtech";

    private static boolean enabled = true;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logDaemon(String msg) {
        log(TAG + "-daemon", msg);
    }

    public static void logSocket(String msg) {
        log(TAG + "-socket", msg);
    }
}
