package com.zendavia.cloudtech.activity.web.webutils

import android.app.Activity
import android.view.WindowManager

/**
 * Window setup shared by the screens that host a pooled WebView, called from their onCreate.
 */
object WebActivityHelper {

    /** WebView video and canvas content need a hardware-accelerated window. */
    @JvmStatic
    fun setup(activity: Activity) {
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

    @JvmStatic
    fun attach(activity: Activity) = setup(activity)
}
