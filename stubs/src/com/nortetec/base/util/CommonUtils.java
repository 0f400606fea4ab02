// Stand-in for the Baidu PlayMCI SDK's com.nortetec.base.util.CommonUtils (vendor SDK, not served by any registry):
// the application the SDK was preloaded with, its force-portrait setting and screen brightness helpers.
package com.nortetec.base.util;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class CommonUtils {
    public static Application sApplication;
    static boolean forcePortrait;

    public static boolean getForcePortrait() {
        return forcePortrait;
    }

    public static void setForcePortrait(boolean force) {
        forcePortrait = force;
    }

    /** brightness 0..1 for this window only. */
    public static void setAppScreenBrightness(Window window, float brightness) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    /** Without a window: the system brightness (0..255), which needs the write-settings permission. */
    public static void setAppScreenBrightness(Context context, float brightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (brightness * 255));
    }
}
