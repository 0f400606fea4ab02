// Stand-in for the Baidu PlayMCI SDK's com.nortetec.coresdk.CoreSdk (vendor SDK, not served by any registry): one
// streaming session. play() reports the session as up through the registered callback on the main thread
// (onConnected, then onRenderedFirstFrame with the requested size; no video is drawn); text copied to the remote
// side lands on the remote phone's clipboard (remoteClipboard), and text copied on the remote phone (remoteCopy)
// comes back through onOutputClipper. A session idle for longer than its timeout is dropped (onDisconnected).
package com.nortetec.coresdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.nortetec.commonplaysdk.PlaySdkCallbackInterfaceV2;

public class CoreSdk {
    protected static final String TAG = "PlaySdk";
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected PlaySdkCallbackInterfaceV2 callback;
    protected int width;
    protected int height;
    protected boolean playing;
    protected long copiedBytes;
    /** The remote phone's clipboard. */
    public String remoteClipboard = "";
    /** Idle limits in seconds (0: none), the time of the last input, and whether the app's screen is in the background. */
    protected int foregroundTimeOut;
    protected int backgroundTimeOut;
    protected long lastInput;
    protected boolean background;
    private final Runnable idleCheck = this::checkIdle;

    public void play() {
        playing = true;
        lastInput = SystemClock.uptimeMillis();
        checkIdle();
        final PlaySdkCallbackInterfaceV2 cb = callback;
        if (cb != null) {
            mainHandler.post(() -> {
                cb.onConnected();
                cb.onRenderedFirstFrame(width, height);
            });
        }
    }

    public void stop() {
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
        Log.i(TAG, "stopped, bytes copied to remote " + copiedBytes);
    }

    /** Text as a C string (UTF-8, NUL-terminated) onto the remote clipboard. */
    public void copyToRemote(byte[] data, boolean pcm) {
        if (playing) {
            copiedBytes += data.length;
            int n = data.length > 0 && data[data.length - 1] == 0 ? data.length - 1 : data.length;
            remoteClipboard = new String(data, 0, n, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The remote phone's user copies text: the session hands it to the app. */
    public void remoteCopy(String text) {
        remoteClipboard = text;
        final PlaySdkCallbackInterfaceV2 cb = callback;
        if (playing && cb != null) {
            mainHandler.post(() -> cb.onOutputClipper(text));
        }
    }

    /** Drops the session once the limit of the current state (foreground or background) passes without input:
     *  error 20004 in the foreground, 20005 in the background. */
    protected void checkIdle() {
        mainHandler.removeCallbacks(idleCheck);
        int limit = background ? backgroundTimeOut : foregroundTimeOut;
        final PlaySdkCallbackInterfaceV2 cb = callback;
        if (!playing || limit <= 0 || cb == null) {
            return;
        }
        long left = lastInput + limit * 1000L - SystemClock.uptimeMillis();
        if (left > 0) {
            mainHandler.postDelayed(idleCheck, left);
        } else {
            stop();
            cb.onDisconnected(background ? 20005 : 20004);
        }
    }
}
