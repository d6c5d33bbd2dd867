/*
 * Static Base64 helper whose output is a single line with no line breaks inserted.
 */
package com.mineza.security;

import android.util.Base64;

/**
 * 编码工具
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    /**
     * Base64 编码，不换行
     */
    public static String base64EncodeNoWrap(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
