package com.mineza.lib.common;

/**
 * <p/>
 * <b>功能描述</b>： <code>VideoSizeListener</code> 视频分辨率监听
 */
public interface VideoSizeListener {

    /**
     * 监听视频分辨率
     * @param width 宽
     * @param height 高
     */
    void onVideoSizeChanged(int width, int height);
}
