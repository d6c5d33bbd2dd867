/*
 * Measures and cuts strings by display width, builds colored SpannableStrings, formats numbers and
 * converts full-width or blank text. getDisplayWidth and truncateToWidth share one rule: a
 * character in U+0391 to U+FFE5 counts 2, any other 1. The highlight methods format first, then
 * color a span starting where the caller says.
 */
package com.cyveto.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * 字符串帮助类
 *
 */
public class StringUtils {

    /**
     * 显示宽度的一半
     */
    public static float getHalfWidth(final String strText) {
        return (float) getDisplayWidth(strText) / (float) 2;
    }

    public static int getDisplayWidth(final String str) {
        // Throws on a null str. Each UTF-16 unit is tested alone, so "ab中" measures 4.
        int dLen = str.length();
        int valueLength = 0;
        final String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < dLen; i++) {
            /* 获取一个字符 */
            final String temp = str.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Returns the longest prefix whose width equals width exactly; a 2-wide character that would
     * cross the limit is left out. With "ab中文", width 3 gives "ab" and width 4 gives "ab中"; text
     * narrower than width is returned whole.
     */
    public static String truncateToWidth(final String str, int width) {
        String tmpstr = null;
        String chinese = "[\u0391-\uFFE5]";
        int dLen = str.length();
        int valueLength = 0;
        /* 计算截取字符串的实际宽度,中文字符算2个宽度，英文字符算一个宽度 */
        for (int i = 0; i < dLen; i++) {
            /* 获取一个字符 */
            final String temp = str.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                // valueLength only grows, so at most one assignment happens; width 0 or less never
                // matches and non-empty text then returns null.
                if (valueLength == width - 1) {
                    tmpstr = str.substring(0, i);
                }
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
            if (valueLength == width) {
                tmpstr = str.substring(0, i + 1);
            }
        }
        if (valueLength < width) {
            return str;
        } else {
            return tmpstr;
        }
    }

    public static SpannableString highlightNumber(final String format, final int count,
                                                  final int textSpecifierIdx, final int intAsColor) {
        SpannableString ss = new SpannableString("");
        try {
            // Example: format "共%d条", count 12 and textSpecifierIdx 1 give "共12条" with [1, 3)
            // colored; the span length is the decimal length of count.
            final String strText = String.format(format, count);
            ss = new SpannableString(strText);
            //跳过%1$d
            final int begin = textSpecifierIdx;
            final String strCntLabel = String.valueOf(count);
            final int end = begin + strCntLabel.length();
            ss.setSpan(new ForegroundColorSpan(intAsColor), begin, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
        return ss;
    }

    public static SpannableString highlightText(final String format, final String text, final int textSpecifierIdx,
                                                final int intAsColor) {
        // Same as highlightNumber for a string argument, but nothing is caught, so a bad format or
        // span range throws to the caller.
        final String strText = String.format(format, text);
        final SpannableString ss = new SpannableString(strText);
        // 跳过%1$d
        final int begin = textSpecifierIdx;
        final String strCntLabel = String.valueOf(text);
        final int end = begin + strCntLabel.length();
        ss.setSpan(new ForegroundColorSpan(intAsColor), begin, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString colorSpan(final String content, final int textStart, final int textEnd, final int intAsColor) {
        final SpannableString ssText = new SpannableString(content);
        ssText.setSpan(new ForegroundColorSpan(intAsColor), textStart, textEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssText;
    }

    public static String formatGroupedFromString(final String count) {
        return formatGrouped(ParseUtils.toInt(count));
    }

    public static String formatGrouped(final int count) {
        return String.format("%,d", count);
    }

    public static String formatFloatCeil(final float data) {
        // A value with a fractional part rounds up and a whole value is printed as is: 2.3 gives
        // "3", 2.0 gives "2".
        if ((data * 10) % 10 != 0) {
            return String.valueOf((int) Math.ceil(data));
        } else {
            return String.valueOf((int) data);
        }
    }

    /**
     * 中文全角字符转半角字符
     */
    public static String toHalfWidth(final String input) {
        final char[] arrc = input.toCharArray();
        for (int i = 0; i < arrc.length; ++i) {
            if (arrc[i] == '\u3000') {
                arrc[i] = ' ';
                continue;
            }
            // Only U+FF01 to U+FF5E are shifted; subtracting 65248 maps them onto ASCII 0x21 to
            // 0x7E, e.g. full-width Ａ to A.
            if (arrc[i] <= '\uff00'
                    || arrc[i] >= '\uff5f') {
                continue;
            }
            arrc[i] = (char) (arrc[i] - 65248);
        }
        return new String(arrc);
    }

    public static String getIndent() {
        return "\u3000\u3000";
    }

    public static String orDefaultZero(final String text) {
        if (TextUtils.isEmpty(text)) {
            return "0";
        }
        return text;
    }

    public static boolean isZeroOrEmpty(final String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        // Unparsable text counts as 0 here, so "abc" answers true and "0.5" false.
        return ParseUtils.toFloat(str) <= 0;
    }

    public static String normalizeSpaces(final String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // 全角空格替换成半角空格
        return str.replaceAll("[ \u3000]", " ");
    }

    public static String nullToEmpty(final String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

}
