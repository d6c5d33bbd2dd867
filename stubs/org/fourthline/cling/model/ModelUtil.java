// Stand-in for Cling (org.fourthline.cling.model): time text helpers ("H:MM:SS").
package org.fourthline.cling.model;

public class ModelUtil {

    /** 65 gives "00:01:05". */
    public static String toTimeString(long seconds) {
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        return String.format(java.util.Locale.ROOT, "%02d:%02d:%02d", h, m, s);
    }

    /** Reads "H+:MM:SS", "MM:SS" or "SS", with an optional fraction; anything else gives 0. */
    public static long fromTimeString(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        String t = s.trim();
        int dot = t.indexOf('.');
        if (dot >= 0) t = t.substring(0, dot);
        long total = 0;
        try {
            for (String part : t.split(":")) total = total * 60 + Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }
}
