package com.mineza.lib.common;

/**
 * Gets the int passed to BasePlayer.notifyPlayerError unchanged. Anything thrown here is caught
 * and printed.
 */
public interface ErrorListener {
    /**
     * 播放错误回调
     * @param error 错误码
     */
    void onError(int error);
}
