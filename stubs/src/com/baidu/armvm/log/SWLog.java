// Stand-in for the Baidu ArmVM SDK's logger com.baidu.armvm.log.SWLog (vendor SDK, not served by any registry):
// log(module, msg) and its shrunk names j (same), h (warning) and b (debug), written to android.util.Log.
package com.baidu.armvm.log;

import android.util.Log;

public class SWLog {
    private static final String TAG = "SWLog";

    public static void log(int module, String msg) {
        Log.i(TAG + "-" + module, msg);
    }

    public static void j(int module, String msg) {
        log(module, msg);
    }

    public static void h(String msg) {
        Log.w(TAG, msg);
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }
}
