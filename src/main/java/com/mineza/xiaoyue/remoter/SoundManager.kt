/*
 * Plays one button-press sound through a SoundPool on the ring stream. init must run before play,
 * and release frees the pool.
 */
package com.mineza.xiaoyue.remoter

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool

class SoundManager(private val context: Context) {

    private var soundPool: SoundPool? = null

    private var soundId: Int = 0

    fun init() {
        soundPool = SoundPool(5, AudioManager.STREAM_RING, 0)
        soundId = soundPool?.load(context.applicationContext, R.raw.fm_controller_button_pressed, 1)?:0
    }

    fun play() {
        // Full volume on both channels, no loop, normal rate.
        soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)
    }

    fun release(){
        soundPool?.release()
    }
}
