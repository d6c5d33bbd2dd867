/*
 * Shows a view and hides it again after a delay, or hides it at once, by posting messages to a
 * Handler. setActive clears pending messages and posts a show or hide. The show handler makes the
 * view visible and schedules a hide after delayMs, so each new show restarts the countdown. A null
 * targetView leaves the timing intact but changes nothing on screen.
 */
package com.mineza.xiaoyue.player

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.view.View
import com.mineza.xiaoyue.common.setVisible

@Suppress("SameParameterValue")
class GestureStatusTimer(private val targetView: View?, private val delayMs: Int = DEFAULT_DELAY_MS) {

    /**
     * Lazy, so the Handler binds to the Looper of the thread that first calls cancelHide or
     * setActive.
     */
    private val messageHandler: Handler by lazy { HideHandler() }

    companion object {
        private const val MSG_SHOW = 20001
        private const val MSG_HIDE = 20002
        private const val DEFAULT_DELAY_MS = 5000
    }

    /**
     * Drops both pending kinds so a scheduled auto-hide cannot fire after a newer state is set.
     */
    fun cancelHide() {
        messageHandler.removeMessages(MSG_SHOW)
        messageHandler.removeMessages(MSG_HIDE)
    }

    fun setActive(visible: Boolean) {
        cancelHide()
        // Posts instead of applying directly, so the view changes on the handler's Looper thread.
        messageHandler.sendEmptyMessage(if (visible) MSG_SHOW else MSG_HIDE)
    }

    private fun applyVisibility(visible: Boolean) {
        targetView?.setVisible(visible)
    }

    @SuppressLint("HandlerLeak")
    private inner class HideHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SHOW -> {
                    cancelHide()
                    applyVisibility(true)
                    // Schedules the auto-hide; with the default delay the view disappears 5000 ms
                    // after the last show.
                    messageHandler.sendEmptyMessageDelayed(MSG_HIDE, delayMs.toLong())
                }
                MSG_HIDE -> {
                    cancelHide()
                    applyVisibility(false)
                }
            }
        }
    }
}
