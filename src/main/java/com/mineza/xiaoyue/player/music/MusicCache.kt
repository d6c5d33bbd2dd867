/*
 * Keeps one lazily created store of the track list, the current track and the play mode, shared by
 * every caller.
 */
package com.mineza.xiaoyue.player.music

import com.mineza.xiaoyue.player.music.model.Music

class MusicCache private constructor() {

    companion object {
        val instance: MusicCache by lazy { MusicCache() }
    }

    var musicList: List<Music> = mutableListOf()
    var currentMusic: Music? = null

    /**
     * 播放模式
     */
    var playMode: PlayMode = PlayMode.LOOP
}
