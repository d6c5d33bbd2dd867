package com.mineza.xiaoyue.player.video

/**
 * 视频相关接口
 */
interface PlayerControl {
    /**播放的当前进度*/
    var position: Long

    /**获取媒体总时长*/
    val duration: Long

    /**
     * Same units as position and duration; the controller sends seek-bar progress.
     */
    fun seekTo(position: Long);

    fun showErrorMessage(message: String?)
    fun playVideo(url: String?)
    val isPlaying: Boolean
    var bufferedPosition: Long
}
