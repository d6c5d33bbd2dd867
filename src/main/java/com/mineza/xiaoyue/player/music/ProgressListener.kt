package com.mineza.xiaoyue.player.music

/**
 * 描述: 播放器播放进度监听
 */

interface ProgressListener {
    /**
     * @param position entire: duration
     */
    fun onProgressUpdate(position: Int)
}
