/*
 * Plays the ringtone from R.raw.phonering through a SoundPool on the system stream, built with
 * SoundPool.Builder on Lollipop and later and with the legacy constructor below that. play()
 * starts loading the sound, and the load-complete listener starts playback. stop() halts the
 * stream, releases the pool and nulls it, so an instance cannot ring again, and later calls are
 * no-ops through the safe calls.
 */
package com.mineza.xiaoyue.facetime

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.veltetia.util.Debug

/*
 * 响铃管理
 */
class RingManager(private val context: Context, private val isLarge: Boolean) {
    private var streamId = 0
    private var soundId = 0
    private var soundPool: SoundPool? = null

    init {
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attributes = AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build()
            SoundPool.Builder()
                .setMaxStreams(5)
                .setAudioAttributes(attributes)
                .build()
        } else {
            SoundPool(5, AudioManager.STREAM_SYSTEM, 5)
        }
    }

    fun play() {
        Debug.out("RingManager------------->.play: ")
        // If stop() has already released the pool, soundId becomes 0 and no listener is set, so
        // nothing plays.
        soundId = soundPool?.load(context, R.raw.phonering, 1) ?: 0
        soundPool?.setOnLoadCompleteListener(object : SoundPool.OnLoadCompleteListener {
            override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
                playSound()
            }
        })
    }

    private fun playSound() {
        Debug.out("RingManager------------->.playSound: ")
        val volume = if (isLarge) 1.0f else 0.5f
        // A loop count of -1 repeats the sound until stop() is called. The volume is 1.0 on both
        // channels when isLarge is set and 0.5 otherwise, at priority 5 and normal rate.
        streamId = soundPool?.play(soundId, volume, volume, 5, -1, 1.0f) ?: 0
    }

    fun stop() {
        Debug.out("RingManager------------->.stop: ")
        soundPool?.stop(streamId)
        soundPool?.release()
        soundPool = null
    }
}
