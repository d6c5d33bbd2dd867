/*
 * Keeps a mutable snapshot of a renderer's playback: volume, mute flag, and Cling transport,
 * position and media info. Each is* query compares transportInfo's current state with one
 * TransportState, so all of them return false while transportInfo is null. update and stop replace
 * the whole TransportInfo object instead of changing it.
 */
package com.veltetia.upnp

import org.fourthline.cling.support.model.MediaInfo
import org.fourthline.cling.support.model.PositionInfo
import org.fourthline.cling.support.model.TransportInfo
import org.fourthline.cling.support.model.TransportState

class PlayerInfo {

    var volume: Long = 0L
    var isMute: Boolean = false

    var transportInfo: TransportInfo? = TransportInfo()
    var positionInfo: PositionInfo? = PositionInfo()
    var mediaInfo: MediaInfo? = MediaInfo()

    fun isPlaying(): Boolean {
        return transportInfo?.currentTransportState === TransportState.PLAYING
    }

    fun isPause(): Boolean {
        return transportInfo?.currentTransportState === TransportState.PAUSED_PLAYBACK
    }

    fun isStop(): Boolean {
        return transportInfo?.currentTransportState === TransportState.STOPPED
    }

    fun isNoMediaPresent(): Boolean {
        return transportInfo?.currentTransportState === TransportState.NO_MEDIA_PRESENT
    }

    fun isTransitioning(): Boolean {
        return transportInfo?.currentTransportState === TransportState.TRANSITIONING
    }

    fun updateSeek(progress: String?) {
        // Only the relative time changes; when positionInfo is null, nothing happens.
        positionInfo?.setRelTime(progress)
    }

    fun update(state: TransportState?) {
        transportInfo = TransportInfo(state)
    }

    fun stop() {
        transportInfo = TransportInfo(TransportState.STOPPED)
    }

    /**
     * Volume and mute keep their values through a clear.
     */
    fun clear() {
        positionInfo = PositionInfo()
        mediaInfo = MediaInfo()
        transportInfo = TransportInfo()
    }

}
