/*
 * Callback pair for a send action's start and outcome, with no-op defaults.
 */
package com.veltetia.upnp.extra

/**
 * description: 自定义的投屏监听器
 */
interface OnActionListener {
    fun onSend()
    fun onSendFinish(success: Boolean)

    /**
     * 简易的
     */
    open class SimpleOnActionListener : OnActionListener {
        override fun onSend() {}
        override fun onSendFinish(success: Boolean) {}
    }
}
