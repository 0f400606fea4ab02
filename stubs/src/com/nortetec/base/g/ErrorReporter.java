// Stand-in for the Baidu PlayMCI SDK's com.nortetec.base.g.ErrorReporter (vendor SDK, not served by any registry):
// the SDK reports errors to its vendor's collector; the stand-in writes them to the log.
package com.nortetec.base.g;

import android.util.Log;

public class ErrorReporter {
    public static void report(int code, String message, int requestId) {
        Log.e("PlaySdk", "error " + code + " (request " + requestId + "): " + message);
    }
}
