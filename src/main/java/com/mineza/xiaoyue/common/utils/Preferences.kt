/*
 * Wraps one named private SharedPreferences file, opened on first access, with typed getters and
 * setters.
 */
package com.mineza.xiaoyue.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences Util.
 */
class Preferences(var context: Context, name: String) {

    /**
     * lazy delays getSharedPreferences until the first read or write. Because the result is
     * cached, the file stays bound to the context held at that moment, even if context is
     * reassigned later.
     */
    private val sharedPreferences: SharedPreferences by lazy { context.getSharedPreferences(name, Context.MODE_PRIVATE) }

    /**
     * Each put commits synchronously and returns whether the write reached storage, while remove
     * uses apply, which writes in the background and returns nothing.
     */
    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).commit()
    fun putBoolean(key: String, value: Boolean) = sharedPreferences.edit().putBoolean(key, value).commit()
    fun putInt(key: String, value: Int) = sharedPreferences.edit().putInt(key, value).commit()
    fun putLong(key: String, value: Long) = sharedPreferences.edit().putLong(key, value).commit()

    /**
     * Each getter returns defaultValue when the key is absent. Reading a key stored with another
     * type throws ClassCastException.
     */
    fun getString(key: String, defaultValue: String?): String? = sharedPreferences.getString(key, defaultValue)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sharedPreferences.getBoolean(key, defaultValue)
    fun getInt(key: String, defaultValue: Int): Int = sharedPreferences.getInt(key, defaultValue)
    fun getLong(key: String, defaultValue: Long): Long = sharedPreferences.getLong(key, defaultValue)

    fun remove(key: String) = sharedPreferences.edit().remove(key).apply()
}
