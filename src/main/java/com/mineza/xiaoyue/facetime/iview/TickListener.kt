/*
 * Receives each call-duration tick as a number and display text.
 */
package com.mineza.xiaoyue.facetime.iview

interface TickListener {

    fun onTick(tick: Long, text: String)
}
