/*
 * Requests and abandons music-stream audio focus through the system AudioManager, and passes focus
 * changes on to the one listener given by setListener. If the service cast fails, audioManager is
 * null and both calls do nothing.
 */
package com.mineza.xiaoyue.player.music

import android.content.Context
import android.media.AudioManager
import com.veltetia.util.Debug

/**
 * 描述: 播放器焦点管理
 */

class PlayerAudioManager(context: Context) {

    private var listener: AudioManager.OnAudioFocusChangeListener? = null
    private val audioManager by lazy { context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager }

    /**
     * One instance serves both the request and the abandon call, because abandonAudioFocus matches
     * the listener that was passed to the request.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        Debug.out("PlayerAudioManager onAudioFocusChange: $focusChange")
        listener?.onAudioFocusChange(focusChange)
    }

    fun requestFocus() {
        val result = audioManager?.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        Debug.out("请求音频焦点：" + result.toString())
    }

    fun abandonFocus() {
        audioManager?.abandonAudioFocus(focusListener)
    }

    fun setListener(listener: AudioManager.OnAudioFocusChangeListener) {
        this.listener = listener
    }
}
