package com.caltetro.healthsport.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /** False for null, blank text and the literal "null" the server sends for missing values. */
    public static boolean isNotEmpty(String s) {
        // Only the exact lowercase "null" is rejected, so " null " counts as not empty.
        return s != null && s.trim().length() > 0 && !"null".equals(s);
    }

    /** Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String formatSecond(int seconds) {
        // Hours are not capped, so 360000 gives "100:00:00". Negative input gives negative fields.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * An activity time for display as "yyyy-MM-dd HH:mm": a millisecond timestamp is formatted, a
     * "yyyy-MM-dd HH:mm:ss" text loses its seconds, and anything else is returned unchanged.
     */
    public static String timeFormatChange(String time) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. It uses the
        // device time zone.
        SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        if (time == null) {
            return "";
        }
        // A whole string of 10 or more digits is read as milliseconds. More than 19 digits makes
        // parseLong throw NumberFormatException.
        if (time.matches("\\d{10,}")) {
            return shown.format(new Date(Long.parseLong(time)));
        }
        try {
            // parse ignores trailing text, so "2015-03-01 08:30:00.0" gives "2015-03-01 08:30".
            return shown.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
