// Stand-in for the Baidu PlayMCI SDK's logger com.nortetec.base.g.LogUtils (vendor SDK, not served by any registry).
package com.nortetec.base.g;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "PlaySdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
