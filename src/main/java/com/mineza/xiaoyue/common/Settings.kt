/*
 * Holds app settings in one shared object that wraps a Preferences store named "settings", created
 * by init. The typed put and get methods forward to that store, and the Boolean flags for sound,
 * shake, message receipt and the two intro screens read and write fixed keys through them. Until
 * init runs, every put returns false and every get returns its default value.
 */
package com.mineza.xiaoyue.common

import android.content.Context
import com.mineza.xiaoyue.common.utils.Preferences

class Settings private constructor() {

    private var prefs: Preferences? = null
    private var context: Context? = null

    /**
     * Call this before any read or write; a second call replaces the store and keeps the newer
     * context.
     */
    fun init(context: Context) {
        this.context = context
        prefs = Preferences(context, prefsName)
    }

    fun putString(key: String, value: String): Boolean {
        // With no store, the safe call falls through to false, so a false result can mean nothing
        // was written.
        return prefs?.putString(key, value) ?: false
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return prefs?.putBoolean(key, value) ?: false
    }

    fun putInt(key: String, value: Int): Boolean {
        return prefs?.putInt(key, value) ?: false
    }

    fun putLong(key: String, value: Long): Boolean {
        return prefs?.putLong(key, value) ?: false
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Without init this returns defaultValue unchanged, so getBoolean(k, true) gives true.
        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return prefs?.getInt(key, defaultValue) ?: defaultValue
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return prefs?.getLong(key, defaultValue) ?: defaultValue
    }

    fun getString(key: String, defaultValue: String = ""): String {
        return prefs?.getString(key, defaultValue) ?: defaultValue
    }

    /**
     * A flag that was never written reads as true, so sound is on until set to false; the four
     * flags below share this default.
     */
    var isSoundEnable: Boolean
        get() = getBoolean(soundEnableKey, true)
        set(value) {
            putBoolean(soundEnableKey, value)
        }

    var isShakeEnable: Boolean
        get() = getBoolean(shakeEnableKey, true)
        set(value) {
            putBoolean(shakeEnableKey, value)
        }

    var isReceiveMessageEnable: Boolean
        get() = getBoolean(receiveMessageEnableKey, true)
        set(value) {
            putBoolean(receiveMessageEnableKey, value)
        }

    var isIntroApp: Boolean
        get() = getBoolean(introAppKey, true)
        set(value) {
            putBoolean(introAppKey, value)
        }

    var isIntroRemoteControl: Boolean
        get() = getBoolean(introRemoteControlKey, true)
        set(value) {
            putBoolean(introRemoteControlKey, value)
        }

    companion object {
        /**
         * SYNCHRONIZED lazy creates one Settings on first access from any thread, and the private
         * constructor leaves this as the only way to get one.
         */
        @JvmStatic
        val instance: Settings by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Settings() }

        private const val prefsName = "settings"

        private const val soundEnableKey = "sound_enable"
        private const val shakeEnableKey = "shake_enable"
        private const val receiveMessageEnableKey = "receive_message_enable"
        private const val introAppKey = "intro_app"
        private const val introRemoteControlKey = "intro_remote_control"
    }
}
