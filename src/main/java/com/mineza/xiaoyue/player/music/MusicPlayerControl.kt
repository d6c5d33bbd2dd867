package com.mineza.xiaoyue.player.music

/**
 * 音乐播放器操作接口
 */
interface MusicPlayerControl {

    fun setOnMusicChangeListener(listener: MusicChangeListener?)

    fun setOnPlayerStateListener(listener: PlayerStateListener?)

    fun setOnProgressListener(listener: ProgressListener?)

    fun setDataSource(path: String?)

    fun play(index: Int)

    fun isPlaying(): Boolean

    fun getDuration(): Long

    /**
     * The position is in milliseconds as an Int, while SeekListener.onSeek takes a Long.
     */
    fun seekTo(msec: Int)

    fun getCurrentPosition(): Long

    val state: Int

    /**
     * MusicService.onDestroy calls this before release.
     */
    fun stop()

    fun pause()

    fun playPause()

    fun next()

    fun previous()

    fun release()
}
