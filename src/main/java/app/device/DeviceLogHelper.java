package app.device;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * Prepares the SDK's device log: creates its folder under the app's cache and logs the phone's
 * model and Android version once per helper.
 */
public class DeviceLogHelper {

    public final File logDir;

    public DeviceLogHelper(Context context) {
        logDir = new File(context.getCacheDir(), "device_log");
        logDir.mkdirs();
        Log.i("DeviceLogHelper", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (" + Build.VERSION.SDK_INT + "), log dir " + logDir);
    }
}
