// Stand-in for the LD cloud-phone SDK's com.ld.sdk_api.LdCloudRenderManager (vendor SDK, not served by any registry):
// connects a surface to one cloud phone and reports the SDK's notify events (1 = connection state, 0 connected;
// 2 = connection closed: 0 on release, 1 when another connect takes the device) to the registered callback on
// the main thread. Keys, text and settings are taken and logged; no video is rendered.
package com.ld.sdk_api;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.ld.sdk_api.utils.Logging;

import java.nio.ByteBuffer;

public class LdCloudRenderManager {
    private static final String TAG = "sdk-LdCloudRenderManager";
    public static final int EVENT_CONNECT = 1;
    public static final int EVENT_CLOSE = 2;

    public interface NotifyCallback {
        void notify(int event, int value, ByteBuffer buffer);
    }

    public interface OnRenderTouchEvent {
        void RenderViewTouch(View view, MotionEvent event);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LdCloudSurfaceView view;
    private final String serial;
    private NotifyCallback notifyCallback;
    OnRenderTouchEvent touchEvent;
    int videoQuality;
    boolean silence;

    public LdCloudRenderManager(LdCloudSurfaceView view, String ucid, String serial, LdCloudSdkApi.ConnectInfo info) {
        this.view = view;
        this.serial = serial;
        view.renderManager = this;
        LdCloudSdkApi.instance().native_start_client_tob(ucid, serial, view, info.VideoQuality, info.DeviceType,
                info.Locale, info.Silence, info.Force_Software, info.SysLocal, info.AuthParams, info.IsOversea, 0, "", 0);
    }

    void post(final int event, final int value) {
        mainHandler.post(() -> {
            NotifyCallback cb = notifyCallback;
            if (cb != null) {
                cb.notify(event, value, ByteBuffer.allocate(0));
            }
        });
    }

    public void SetNotifyCallback(NotifyCallback callback) {
        notifyCallback = callback;
    }

    public void SetOnRenderTouchEvent(OnRenderTouchEvent event) {
        touchEvent = event;
    }

    public void SwitchVideoQuality(int quality) {
        videoQuality = quality;
        Logging.i(TAG, serial + " video quality " + quality);
    }

    public void SendKeyEvent(int keyCode) {
        Logging.i(TAG, serial + " key " + keyCode);
    }

    public void SendFunctionKey(short key) {
        Logging.i(TAG, serial + " function key " + key);
    }

    public void SendText(String text) {
        Logging.i(TAG, serial + " text " + text);
    }

    public void SetSlience(boolean mute) {
        silence = mute;
        Logging.i(TAG, serial + " silence " + mute);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Logging.i(TAG, serial + " surface destroyed");
    }

    /** Ends the session; "closed normally" (2, 0) reaches a callback that is still registered. */
    public void release() {
        LdCloudSdkApi.instance().native_close_client(view);
        post(EVENT_CLOSE, 0);
        view.renderManager = null;
    }
}
