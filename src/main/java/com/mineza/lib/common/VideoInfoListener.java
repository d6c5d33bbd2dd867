package com.mineza.lib.common;

/**
 * <p/>
 * <b>功能描述</b>： <code>VideoInfoListener</code> 视频信息：真实播放地址监听
 */
public interface VideoInfoListener {
    /**
     * video 信息获取回调
     * @param event 事件码
     * @param videoInfo 视频信息
     */
    void onVideoInfoChanged(int event, VideoInfo videoInfo);
}
