package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppInfoUtil {

    /**
     * The application's label as the launcher shows it; an unnamed app gives its package name.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }
}
