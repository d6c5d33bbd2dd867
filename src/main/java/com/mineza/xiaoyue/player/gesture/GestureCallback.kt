package com.mineza.xiaoyue.player.gesture

/**
 * Player hooks driven by TouchGestureListener. onMoving gets "target/total" text during a
 * horizontal drag, and onMove gets the final target on release.
 */
interface GestureCallback {
    fun setBufferedPosition(position: Long)
    fun onMoving(timeText: String?, forward: Boolean)
    fun isPlaying(): Boolean
    fun getPosition(): Long
    fun onBrightnessChanged(brightness: Int)
    fun setPosition(position: Long)
    fun onVolumeChanged(volume: Int)
    fun getDuration(): Long
    fun onMove(position: Long)
    fun onClickView()
}
