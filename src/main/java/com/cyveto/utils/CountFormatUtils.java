/*
 * Turns counts into short display strings: badge text capped at 99+, and compact forms that switch
 * to a k suffix above 999. The String overloads first parse through ParseUtils.toInt, so empty or
 * unparsable text counts as 0.
 */
package com.cyveto.utils;

import java.text.DecimalFormat;

public class CountFormatUtils {

    /**
     * 格式化消息数量等，超过99返回99+
     */
    public static String formatBadgeCount(final int count) {
        // Zero and negatives give null, so callers can hide the badge; 100 gives "99+".
        if (count <= 0) {
            return null;
        } else if (count > 99) {
            return "99+";
        } else {
            return String.valueOf(count);
        }
    }

    public static String formatBadgeCount(final String count) {
        return formatBadgeCount(ParseUtils.toInt(count));
    }

    /**
     * 格式化数量，超过999以k表示，非正数返回null
     */
    public static String formatCompactCount(final int count) {
        if (count > 9999) {
            return String.valueOf(count / 1000) + "k";
        } else if (count > 999) {
            // 1500 gives "1.5k"; "#.#" drops a zero decimal, so 1000 gives "1k".
            return new DecimalFormat("#.#").format(count / 1000.0) + "k";
        } else {
            if (count > 0) {
                return String.valueOf(count);
            } else {
                return null;
            }
        }
    }

    public static String formatCompactCount(final String count) {
        return formatCount(ParseUtils.toInt(count));
    }

    public static String formatCount(final int count) {
        if (count > 9999) {
            return String.valueOf(count / 1000) + "k";
        } else if (count > 999) {
            return new DecimalFormat("#.#").format(count / 1000.0) + "k";
        } else {
            return String.valueOf(count);
        }
    }
}
