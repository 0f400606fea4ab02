/*
 * Formats a string resource with the given arguments, returning an empty string if that throws.
 */
package com.zendavia.cloudtech.utils;

import com.zendavia.cloudtech.MyApp;

public class ResourceUtils {
    public static String getString2(int res, Object... format) {
        try {
            return MyApp.inst.getResources().getString(res, format);
        } catch (Exception e) {
            return "";
        }
    }
}
