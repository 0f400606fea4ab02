package com.zendavia.cloudtech.utils;

/**
 * Drops repeated taps: each method answers true when the previous accepted tap of its kind was
 * too recent, and only an accepted tap restarts the interval.
 */
public class FastClickUtil {

    private static final long CLICK_INTERVAL = 500;
    private static final long LONG_CLICK_INTERVAL = 2000;

    private static long lastClickTime;
    private static long lastLongClickTime;

    public static synchronized boolean fastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Same rule with a 2 s interval, for taps that start slow work (entering a device). */
    public static synchronized boolean fastLongTimeClick() {
        long now = System.currentTimeMillis();
        if (now - lastLongClickTime < LONG_CLICK_INTERVAL) {
            return true;
        }
        lastLongClickTime = now;
        return false;
    }
}
