/*
 * Checks whether any music is active through AudioManager, and controls playback by broadcasting
 * simulated media-button key presses to whichever receiver handles the media button.
 */
package com.mineza.xiaoyue.common.utils

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent

object MediaKeyHelper {

    fun isMusicPlaying(context: Context): Boolean {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        return manager?.isMusicActive ?: false
    }

    /**
     * pause if playing.
     *
     * @param context
     * @return true if playing
     */
    fun pauseIfPlaying(context: Context): Boolean {
        // The state is read before the pause key is sent, so the result tells whether music was
        // playing beforehand. A caller can keep it to decide whether to call play later.
        var isPlaying = isMusicPlaying(context)
        if (isPlaying) {
            sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PAUSE)
        }
        return isPlaying
    }

    fun play(context: Context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY)
    }

    /**
     * Sends a down event and then an up event as separate ordered ACTION_MEDIA_BUTTON broadcasts,
     * forming one full key press.
     */
    private fun sendMediaKey(context: Context, keyCode: Int) {
        var eventDown = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
        var intentDown = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, eventDown)
        context.sendOrderedBroadcast(intentDown, null)

        var eventUp = KeyEvent(KeyEvent.ACTION_UP, keyCode)
        var intentUp = Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, eventUp)
        context.sendOrderedBroadcast(intentUp, null)
    }


}
