/*
 * Playback callbacks driven by RendererPlayer's polling rounds, plus an open class whose overrides
 * all do nothing, so a subclass overrides only the events it needs.
 */
package com.veltetia.upnp.extra

import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportState

/**
 * 渲染器（电视）播放状态监听；RendererPlayer 轮询时在后台线程回调
 */
interface OnRendererListener {
    /** 每次轮询到正在播放 */
    fun onRemotePlaying()

    /** 每次轮询到已暂停 */
    fun onRemotePaused()

    /** 每次轮询到已停止 */
    fun onRemoteStopped()

    /** 播放进度 */
    fun onRemoteProgressChanged(info: PositionInfo?)

    /** 播放状态变化（仅在变化时） */
    fun onRemoteStateChanged(state: TransportState?)

    /** 播放到结尾后停止 */
    fun onRemotePlayEnd()

    /**
     * 简易的
     */
    open class SimpleOnRendererListener : OnRendererListener {
        // Every body is empty; the nullable parameters accept the null values the interface
        // allows.
        override fun onRemotePlaying() {}
        override fun onRemotePaused() {}
        override fun onRemoteStopped() {}
        override fun onRemoteProgressChanged(info: PositionInfo?) {}
        override fun onRemoteStateChanged(state: TransportState?) {}
        override fun onRemotePlayEnd() {}
    }
}
