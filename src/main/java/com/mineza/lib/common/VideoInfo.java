/*
 * Pairs the real playing address with the LiveURL it came from, and it is what
 * notifyVideoInfoChanged delivers to VideoInfoListener callbacks.
 */
package com.mineza.lib.common;

/**
 * <p/>
 * <b>功能描述</b>： <code>VideoInfo</code> 视频信息：真实播放地址
 */
public class VideoInfo {

    @Override
    public String toString() {
        return "VideoInfo{" +
                "playingRealUrl='" + playingRealUrl + '\'' +
                ", liveURL=" + liveUrl +
                '}';
    }

    /**
     * 真实播放地址
     */
    public String playingRealUrl;

    public LiveURL liveUrl;

}
