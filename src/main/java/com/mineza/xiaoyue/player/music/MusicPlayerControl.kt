package com.mineza.xiaoyue.player.music

/**
 * 音乐播放器操作接口
 */
interface MusicPlayerControl {

    fun setMusicChangeListener(listener: MusicChangeListener?)

    fun setPlayerStateListener(listener: PlayerStateListener?)

    fun setProgressListener(listener: ProgressListener?)

    fun setDataSource2(path: String?)

    fun playAt(index: Int)

    fun isPlaying2(): Boolean

    fun getDuration2(): Long

    /**
     * The position is in milliseconds as an Int, while SeekListener.seek takes a Long.
     */
    fun seekTo2(msec: Int)

    fun getCurrentPosition2(): Long

    fun getState(): Int

    /**
     * MusicService.onDestroy calls this before release3.
     */
    fun stop2()

    fun togglePlayPause()

    fun playNext()

    fun playPrevious()

    fun release3()
}
