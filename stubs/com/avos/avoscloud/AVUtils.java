// Stand-in for LeanCloud (AVOSCloud SDK): the helper functions the app calls.
package com.avos.avoscloud;

import java.security.MessageDigest;

public class AVUtils {
    /** Lower-case hex MD5 of the UTF-8 bytes; "" for a null or empty text. */
    public static String md5(String text) {
        if (text == null || text.isEmpty()) return "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
