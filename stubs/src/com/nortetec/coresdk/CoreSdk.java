// Stand-in for the Baidu PlayMCI SDK's com.nortetec.coresdk.CoreSdk (vendor SDK, not served by any registry): one
// streaming session. play() reports the session as up through the registered callback on the main thread
// (onConnected, then onRenderedFirstFrame with the requested size; no video is drawn); data copied to the remote
// side is taken and counted.
package com.nortetec.coresdk;

import android.os.Handler;
import android.os.Looper;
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

    public void play() {
        playing = true;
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

    public void copyToRemote(byte[] data, boolean pcm) {
        if (playing) {
            copiedBytes += data.length;
        }
    }
}
