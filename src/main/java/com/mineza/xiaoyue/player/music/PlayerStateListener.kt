/*
 * Receives the player's numeric playback state after each change.
 */
package com.mineza.xiaoyue.player.music

/**
 * 描述: 播放器状态监听
 */

interface PlayerStateListener {
    fun onMusicEvent(state: Int)
}
