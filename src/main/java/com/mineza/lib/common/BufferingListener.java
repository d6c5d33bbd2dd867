package com.mineza.lib.common;

/**
 * BasePlayer forwards the notifyBufferingUpdate value unchanged; it is not clamped to 0–100.
 */
public interface BufferingListener {
    /**
     * 缓冲进度更新
     * @param percent 缓冲进度百分比
     */
    void onBufferingUpdate(int percent);
}
