/*
 * Requests and releases audio focus on the music stream through the system AudioManager, using one
 * fixed internal listener that logs each focus change and passes it on to an optional caller-set
 * listener. The same listener object goes to both requestAudioFocus and abandonAudioFocus, so
 * abandonFocus releases focus taken by either request method. Set the caller listener before
 * requesting focus, or earlier changes are only logged.
 */
package com.mineza.xiaoyue.common.utils

import android.content.Context
import android.media.AudioManager

import com.veltetia.util.Debug

class AudioFocusHelper(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    private var listener: AudioManager.OnAudioFocusChangeListener? = null

    private val focusListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            Debug.out("AudioHelper.onAudioFocusChange: $focusChange")
            listener?.onAudioFocusChange(focusChange)
        }
    }

    fun requestFocus() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            requestFocusForStream(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
        } else {
            requestFocusForStream(AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    // Requests focus on the music stream with the given duration hint.
    fun requestFocusForStream(durationHint: Int): Int {
        // Returns AUDIOFOCUS_REQUEST_FAILED when the audio service could not be obtained.
        return audioManager?.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, durationHint) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    }

    fun abandonFocus() {
        audioManager?.abandonAudioFocus(focusListener)
    }

    fun setFocusChangeListener(listener: AudioManager.OnAudioFocusChangeListener) {
        this.listener = listener
    }
}
