/*
 * Process-wide singleton whose isDebug checks, on every call, whether the BFTV_PLAYER log tag is
 * loggable at DEBUG, so the result follows runtime property changes.
 */
package com.mineza.lib.common;

import android.util.Log;

/**
 * <p/>
 * <b>功能描述</b>：<code>PlayerConfig</code> 播放器库的全局配置：调试日志是否打开
 * （adb shell setprop log.tag.BFTV_PLAYER DEBUG 打开）。
 */
public final class PlayerConfig {

    private static final PlayerConfig INSTANCE = new PlayerConfig();

    private PlayerConfig() {
    }

    public static PlayerConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return Log.isLoggable("BFTV_PLAYER", Log.DEBUG);
    }
}
