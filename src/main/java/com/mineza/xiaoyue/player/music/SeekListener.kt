/*
 * Callback that receives the seek position, in milliseconds, the user chose.
 */
package com.mineza.xiaoyue.player.music

interface SeekListener {
    fun onSeek(msec: Long)
}
