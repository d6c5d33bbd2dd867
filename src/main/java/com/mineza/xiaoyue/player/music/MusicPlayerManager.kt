/*
 * A singleton facade over MusicCache: every getter and setter reads or writes MusicCache.instance,
 * so the manager keeps no state of its own.
 */
package com.mineza.xiaoyue.player.music

import com.mineza.xiaoyue.player.music.model.Music

/**
 * 描述: 播放列表管理，数据存放在 MusicCache。
 */
class MusicPlayerManager private constructor() {

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls still receive one instance.
         */
        private val manager: MusicPlayerManager by lazy { MusicPlayerManager() }

        @JvmStatic
        fun getInstance(): MusicPlayerManager = manager
    }

    fun getMusicList(): List<Music> = MusicCache.instance.musicList

    fun setMusicList(list: List<Music>) {
        MusicCache.instance.musicList = list
    }

    /**
     * Returns the same list as getMusicList, only typed as nullable.
     */
    fun getPlaylist(): List<Music>? = MusicCache.instance.musicList

    fun getCurrentMusic(): Music? = MusicCache.instance.currentMusic

    fun setCurrentMusic(music: Music?) {
        MusicCache.instance.currentMusic = music
    }

    fun getPlayMode(): PlayMode = MusicCache.instance.playMode
}
