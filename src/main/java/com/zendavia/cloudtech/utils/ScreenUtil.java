package com.zendavia.cloudtech.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion; init runs once in MyApp.onCreate.
 */
public class ScreenUtil {

    private static int screenW;
    private static int screenH;
    private static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;
        density = metrics.density;
    }

    public static int getScreenW() {
        return screenW;
    }

    public static int getScreenH() {
        return screenH;
    }

    /** The activity's current display size in pixels, which follows rotation. */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return size;
    }

    /** Rounded to the nearest pixel, e.g. 100dp at density 3 gives 300. */
    public static int dp2px(int dp) {
        return (int) (dp * density + 0.5f);
    }
}
