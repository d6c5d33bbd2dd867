/*
 * Stateless helpers that read the system screen brightness, set the brightness of an Activity's
 * window, and adjust or read the music stream volume. Null arguments make the getters return -1
 * and the setters do nothing.
 */
package com.mineza.xiaoyue.player.gesture

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import android.view.WindowManager
import com.veltetia.util.Debug

object SystemControl {
    fun getScreenBrightness(context: Context?): Int {
        if (context == null) return -1
        var value = -1
        try {
            // The system setting is on a 0 to 255 scale; a missing setting is logged and -1 is
            // returned.
            value = Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
            Debug.printStackTrace(e)
        }
        return value
    }

    fun setScreenBrightness(context: Context?, brightness: Float) {
        var params: WindowManager.LayoutParams? = null
        if (context is Activity) {
            params = context.window?.attributes
            // Maps the 0 to 255 input to the window's 0 to 1 range, e.g. 128 becomes about 0.502.
            // A non-Activity context changes nothing.
            params?.screenBrightness = brightness * (1f / 255f)
        }
        if (context is Activity) {
            // Assigning the attributes back is what makes the window apply the new brightness.
            context.window?.attributes = params
        }
    }

    fun increaseVolume(audioManager: AudioManager?) {
        // Flags 0 means the change is made without showing the system volume UI.
        audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
    }

    fun decreaseVolume(audioManager: AudioManager?) {
        audioManager?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)
    }

    fun setVolume(audioManager: AudioManager?, volume: Int) {
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }

    fun getMaxVolume(audioManager: AudioManager?): Int {
        return audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: -1
    }

    fun getVolume(audioManager: AudioManager?): Int {
        return audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: -1
    }
}
