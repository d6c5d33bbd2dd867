/*
 * Converts objects and strings to int, long, boolean, float and double without throwing on bad
 * input. Each type has three chained overloads: the Object form maps null to the zero value and
 * otherwise parses String.valueOf(content), the single-String form supplies the zero value as
 * default, and the two-argument form returns the default for null or empty text or for a
 * NumberFormatException, logging the latter through logError.
 */
package com.cyveto.utils;

import android.text.TextUtils;
import android.util.Log;

public class ParseUtils {
    public static int toInt(final Object content) {
        // Goes through the text form, so Integer 5 becomes 5 but Double 5.0 becomes "5.0", fails
        // to parse and yields 0.
        return content == null ? 0 : toInt(String.valueOf(content));
    }

    public static int toInt(final String content) {
        return toInt(content, 0);
    }

    public static int toInt(final String content, final int defaultValue) {
        if (TextUtils.isEmpty(content)) {
            return defaultValue;
        }
        try {
            // No trimming is done, so " 5" fails and returns the default; values beyond the int
            // range also fail rather than wrap.
            return Integer.parseInt(content);
        } catch (final NumberFormatException e) {
            logError(e);
            return defaultValue;
        }
    }

    public static long toLong(final Object content) {
        return content == null ? 0 : toLong(String.valueOf(content));
    }

    public static long toLong(final String content) {
        return toLong(content, 0L);
    }

    public static long toLong(final String content, final long defaultValue) {
        if (TextUtils.isEmpty(content)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(content);
        } catch (final NumberFormatException e) {
            logError(e);
            return defaultValue;
        }
    }

    public static boolean toBoolean(final Object content) {
        return content == null ? false : toBoolean(String.valueOf(content));
    }

    public static boolean toBoolean(final String content) {
        return toBoolean(content, false);
    }

    public static boolean toBoolean(final String content, final boolean defaultValue) {
        if (TextUtils.isEmpty(content)) {
            return defaultValue;
        }
        try {
            // parseBoolean yields true only for "true" ignoring case and false for any other
            // non-empty text, so toBoolean("no", true) returns false, not the default.
            return Boolean.parseBoolean(content);
        } catch (final NumberFormatException e) {
            logError(e);
            return defaultValue;
        }
    }

    public static float toFloat(final Object content) {
        return content == null ? 0 : toFloat(String.valueOf(content));
    }

    public static float toFloat(final String content) {
        return toFloat(content, 0);
    }

    public static float toFloat(final String content, final float defaultValue) {
        if (TextUtils.isEmpty(content)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(content);
        } catch (final NumberFormatException e) {
            logError(e);
            return defaultValue;
        }
    }

    public static double toDouble(final Object content) {
        return content == null ? 0 : toDouble(String.valueOf(content));
    }

    public static double toDouble(final String content) {
        return toDouble(content, 0);
    }

    public static double toDouble(final String content, final double defaultValue) {
        if (TextUtils.isEmpty(content)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(content);
        } catch (final NumberFormatException e) {
            logError(e);
            return defaultValue;
        }
    }

    private static void logError(final Throwable t) {
        // Logged under the "System.err" tag with the full stack trace.
        Log.e("System.err", Log.getStackTraceString(t));
    }
}
