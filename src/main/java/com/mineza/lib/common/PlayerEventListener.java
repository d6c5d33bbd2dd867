package com.mineza.lib.common;

/**
 * <p/>
 * <b>功能描述</b>： <code>PlayerEventListener</code> 播放器事件监听
 */
public interface PlayerEventListener {

    /**
     * 播放事件回调
     * @param event 事件码
     */
    void onPlayerEvent(int event);
}
