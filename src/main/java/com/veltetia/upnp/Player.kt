/*
 * Playback control contract: prepare, transport commands, string-position seek, volume, mute.
 */
package com.veltetia.upnp

interface Player {

    fun onPrepare()

    fun play()

    fun pause()

    fun stop()

    fun seek(progress: String?)

    fun volume(volume: Long)

    fun setMute(mute: Boolean)

}
