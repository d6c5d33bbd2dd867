/*
 * Integer codes for the player's lifecycle states, matching the Int that MusicPlayerControl.state
 * exposes, plus a lookup that turns a code into the name of its constant.
 */
package com.mineza.xiaoyue.player.music

object PlaybackState {
    /**
     * 空闲状态
     */
    const val IDLE = 0

    /**
     * 准备中
     */
    const val PREPARING = 1

    /**
     * 准备完成
     */
    const val PREPARED = 2

    /**
     * 播放中
     */
    const val PLAYING = 3

    /**
     * 暂停
     */
    const val PAUSE = 4

    /**
     * 已停止
     */
    const val STOP = 5

    /**
     * 播放完成
     */
    const val COMPLETE = 6

    /**
     * Returns null for any value outside 0–6.
     */
    fun stateName(state: Int): String? {
        // Each code maps to its constant's own name; for example, 3 gives "PLAYING".
        return when (state) {
            IDLE -> "IDLE"
            PREPARING -> "PREPARING"
            PREPARED -> "PREPARED"
            PLAYING -> "PLAYING"
            PAUSE -> "PAUSE"
            STOP -> "STOP"
            COMPLETE -> "COMPLETE"
            else -> null
        }
    }
}
