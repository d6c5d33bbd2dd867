package com.mineza.xiaoyue.player.video

/**
 * 视频相关接口
 */
interface PlayerControl {
    /**播放当前的进度*/
    fun setPosition(position: Long)
    /**获取播放的当前进度*/
    fun getPosition(): Long;

    /**获取媒体总时长*/
    fun getDuration(): Long;

    /**
     * Same units as getPosition and getDuration; the controller sends seek-bar progress.
     */
    fun seekTo(position: Long);

    fun setUrl(url: String?)
    fun setTitle(title: String?)
    fun isPlaying(): Boolean
    fun setBufferedPosition(position: Long)
}
