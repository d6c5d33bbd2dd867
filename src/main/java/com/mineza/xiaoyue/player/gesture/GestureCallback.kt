/*
 * Contract through which TouchGestureListener reads playback state (position, duration, isPlaying)
 * and reports seek previews, committed seeks, brightness, volume and taps.
 */
package com.mineza.xiaoyue.player.gesture

interface GestureCallback {
    var bufferedPosition: Long
    fun onMoving(timeText: String?, forward: Boolean)
    val isPlaying: Boolean
    var position: Long
    fun onBrightnessChanged(brightness: Int)
    fun onVolumeChanged(volume: Int)
    val duration: Long
    fun onMove(position: Long)
    fun onClickView()
}
