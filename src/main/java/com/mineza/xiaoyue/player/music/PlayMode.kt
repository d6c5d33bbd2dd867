/*
 * Defines the three play modes, each with a numeric id that the controller uses to cycle modes and
 * a label that is shown in a toast.
 */
package com.mineza.xiaoyue.player.music

enum class PlayMode constructor(val id: Int, val value: String) {
    /**
     * 循环播放，默认播放模式
     */
    LOOP(0, "循环播放"),

    /**
     * 随机播放
     */
    RANDOM(1, "随机播放"),

    /**
     * 单曲循环
     */
    SINGLE(2, "单曲循环");

    companion object {
        /**
         * Turns an id back into a mode; any unknown id gives LOOP.
         */
        fun fromId(id: Int): PlayMode {
            return when (id) {
                0 -> LOOP
                1 -> RANDOM
                2 -> SINGLE
                else -> LOOP // 默认为循环播放
            }
        }
    }
}
