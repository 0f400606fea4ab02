// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.utils.Logging (vendor SDK, not served by any registry):
// the SDK's log facade, written to android.util.Log.
package com.ld.sdk_api.utils;

import android.util.Log;

public class Logging {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
