package com.zendavia.cloudtech.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /** The date in the default time zone, e.g. format(date, "yyyy-MM-dd HH:mm"). */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
