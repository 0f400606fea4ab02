package com.zendavia.cloudtech.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Channel of a channel package: the name of an empty entry META-INF/channel_<name> that the
 * packaging step adds to the apk.
 */
public class ChannelReader {

    private static final String PREFIX = "META-INF/channel_";

    /** The channel name, or null when the apk carries none. */
    public static String readChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
