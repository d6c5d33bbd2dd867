/*
 * Names an event by looking its code up as a PlaybackState state.
 */
package com.mineza.xiaoyue.player.music

/**
 * 播放事件：事件码即 PlaybackState 的状态码。
 */
object PlayerEvent {

    @JvmStatic
    fun getEventName(event: Int): String? = PlaybackState.stateName(event)
}
