// Stand-in for the Baidu PlayMCI SDK's com.nortetec.commonplaysdk.PlayMCISdkManagerV2 (vendor SDK, not served by
// any registry): preLoad records the application and answers the preload listener (no native libraries to load);
// init takes the session parameters ("sdkCallback", "width", "height", the idle limits "foregroundTimeOut" and
// "backgroundTimeOut" in seconds) and reports onInit(0) on the main thread; the screen's start/stop switches the
// session between its foreground and background idle limits.
package com.nortetec.commonplaysdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.nortetec.base.util.CommonUtils;
import com.nortetec.play.PlaySdkManager;

import java.util.HashMap;

public class PlayMCISdkManagerV2 extends PlaySdkManager {
    private final Activity activity;
    private boolean useCloudMouse;
    private boolean useSdkCollectAudio;
    private boolean useSdkCollectVideo;
    private int adjustCloudMouse;
    private int protocolMode;
    private boolean autoControlVideoQuality;
    private int h265StreamMode;
    private int forceUseEncodeType;

    public PlayMCISdkManagerV2(Activity activity) {
        this.activity = activity;
    }

    public static void preLoad(Application application, HashMap<String, Object> params) {
        CommonUtils.sApplication = application;
        Object listener = params.get("preLoadListener");
        if (listener instanceof PreLoadListener) {
            ((PreLoadListener) listener).onLoad(0, "preload ok");
        }
    }

    public void init(HashMap<String, Object> params) {
        callback = (PlaySdkCallbackInterfaceV2) params.get("sdkCallback");
        Object w = params.get("width");
        Object h = params.get("height");
        width = w instanceof Integer ? (Integer) w : 0;
        height = h instanceof Integer ? (Integer) h : 0;
        Object fg = params.get("foregroundTimeOut");
        Object bg = params.get("backgroundTimeOut");
        foregroundTimeOut = fg instanceof Integer ? (Integer) fg : 0;
        backgroundTimeOut = bg instanceof Integer ? (Integer) bg : 0;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_START) {
                    background = event == Lifecycle.Event.ON_STOP;
                    checkIdle();
                }
            });
        }
        Log.i(TAG, "init for " + activity + ", protocol " + protocolMode + ", h265 " + h265StreamMode);
        final PlaySdkCallbackInterfaceV2 cb = callback;
        if (cb != null) {
            mainHandler.post(() -> cb.onInit(0, "init ok"));
        }
    }

    public void release() {
        stop();
        callback = null;
    }

    public void setForcePortrait(boolean force) {
        CommonUtils.setForcePortrait(force);
    }

    public void setUseCloudMouse(boolean use) {
        useCloudMouse = use;
    }

    public void setUseSdkCollectAudio(boolean use) {
        useSdkCollectAudio = use;
    }

    public void setUseSdkCollectVideo(boolean use) {
        useSdkCollectVideo = use;
    }

    public void setAdjustCloudMouse(int adjust) {
        adjustCloudMouse = adjust;
    }

    public void setProtocolMode(int mode) {
        protocolMode = mode;
    }

    public void setAutoControlVideoQuality(boolean auto) {
        autoControlVideoQuality = auto;
    }

    public void setH265StreamMode(int mode) {
        h265StreamMode = mode;
    }

    public void setForceUseEncodeType(int type) {
        forceUseEncodeType = type;
    }
}
