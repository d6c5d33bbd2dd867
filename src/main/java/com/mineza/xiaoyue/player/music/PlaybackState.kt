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
     * Returns null for any value outside 0–6. The numbers are repeated literally, so they must be
     * kept in step with the constants above.
     */
    fun stateName(state: Int): String? {
        return when (state) {
            0 -> "IDLE"
            1 -> "PREPARING"
            2 -> "PREPARED"
            3 -> "PLAYING"
            4 -> "PAUSE"
            5 -> "STOP"
            6 -> "COMPLETE"
            else -> null
        }
    }
}
