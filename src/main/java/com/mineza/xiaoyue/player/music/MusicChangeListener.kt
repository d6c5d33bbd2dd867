/*
 * Callback that receives the newly selected track, or null.
 */
package com.mineza.xiaoyue.player.music

import com.mineza.xiaoyue.player.music.model.Music

/**
 * 描述: 音频切换监听
 */

interface MusicChangeListener {
    fun onMusicChanged(music: Music?)
}
