/*
 * A single process-wide manager that starts the SDK and opens remote device sessions. initSdk,
 * called directly or through initWithDefaults and initWithLogging, configures the token holder,
 * marks the manager as initialised and starts the preload. connect works only after that and
 * stores the device info and the device it builds. getRemoteDevice then reuses that device and
 * rebuilds it from the stored info once it has disconnected.
 */
package app.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.api.AccessTokenHolder;
import app.api.ApiClient;
import app.config.BuildConfig;
import app.device.DeviceLogHelper;
import com.zendavia.cloudtech.utils.ThreadUtil;
import app.util.AppInfoUtil;

import com.nortetec.commonplaysdk.PlayMCISdkManagerV2;
import com.nortetec.commonplaysdk.PreLoadListener;
import com.yd.elvetia.gameboxlib.impl.model.DeviceInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkManager {
    static {
        // The build flag is read here but its value is not used.
        boolean debug = BuildConfig.DEBUG;
    }

    /**
     * Volatile, so a thread that reads it in getInstance sees a fully built object under
     * double-checked locking.
     */
    public static volatile SdkManager instance = null;

    public Context context;

    public DeviceInfo deviceInfo;
    public RemoteDevice remoteDevice;

    public AtomicBoolean initialized = new AtomicBoolean(false);

    public SdkManager(Context context) {
        this.context = context.getApplicationContext();
        DeviceLogHelper deviceLogHelper = new DeviceLogHelper(context);
        HashMap<String, String> map = new HashMap<>();
    }

    /**
     * Only the context from the first call is used; later arguments are ignored.
     */
    public static SdkManager getInstance(Context appContext) {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Throws IllegalStateException before init. It fetches device info on the calling thread,
     * replaces any earlier device and reports the new one with status 1000.
     */
    public void connect(String deviceId, final ApiCallback<RemoteDevice> callback) {
        checkInitialized();
        deviceInfo = ApiClient.getDeviceInfo(deviceId);
        remoteDevice = new DeviceControl(context, deviceInfo);
        callback.onAPICallback(remoteDevice, 1000);
    }

    public final void checkInitialized() {
        if (!initialized.get()) {
            throw new IllegalStateException("SDK not initialized, please call 'init' method first");
        }
    }
    
    public RemoteDevice getRemoteDevice() {
        if (deviceInfo != null) {
            // A missing or disconnected device is rebuilt; before any connect both fields are
            // null, so this returns null.
            if (remoteDevice == null || !remoteDevice.isConnected()) {
                remoteDevice = new DeviceControl(context, deviceInfo);
            }
        }
        return remoteDevice;
    }

    public void initWithDefaults(String clientId, int platformId) {
        initWithLogging(clientId, platformId, false);
    }

    public void initWithLogging(String clientId, int platformId, boolean enableLogWrite) {
        this.initSdk("", "", clientId, platformId, enableLogWrite);
    }

    public boolean preloaded = false;

    public void initSdk(String identity, String accessEndpoint, String apiToken, int region, boolean enableLogWrite) {
        if (TextUtils.isEmpty(apiToken)) {
            apiToken = "bdwm";
        }
        AccessTokenHolder.configure(identity, accessEndpoint, region);
        // The token and the initialised flag are set on the first call only; later calls still
        // reconfigure the holder and run preload again.
        if (!preloaded) {
            AccessTokenHolder.setToken(apiToken);
            ThreadUtil.instance.getExecutor();
            initialized.set(true);
            preloaded = true;
        }
        preload(enableLogWrite);
    }

    public void preload(boolean enableLogWrite) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("preLoadListener", new PreLoadListener() {
            @Override
            public void onLoad(final int code, final String msg) {
            }
        });

        params.put("logSource", "yinxiao_" + AppInfoUtil.getAppName(context));
        params.put("writeLogToFile", enableLogWrite);
        // The cast needs the stored application context to be an Application instance.
        PlayMCISdkManagerV2.preLoad((Application) context, params);
    }
}
