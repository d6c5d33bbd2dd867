/*
 * Process-wide singleton that owns one NetworkReceiver and passes each of its change callbacks to
 * a list of registered listeners. init must run before any callback can arrive, because it creates
 * the receiver and registers it for the broadcast. release unregisters the receiver and empties
 * the listener list.
 */
package com.mineza.xiaoyue.common.network

import android.content.Context

class NetworkManager private constructor() : NetworkReceiver.NetworkChangeListener, NetworkListenerRegistry {
    private var receiver: NetworkReceiver? = null
    private val listeners = ArrayList<NetworkReceiver.NetworkChangeListener>()

    fun init(context: Context) {
        receiver = NetworkReceiver(context)
        receiver?.setListener(this)
    }

    fun release() {
        receiver?.unregister()
        listeners.clear()
    }

    /**
     * Listeners are called in the order they were added.
     */
    override fun onNetworkChanged(networkType: Int, lastNetworkType: Int) {
        listeners.forEach {
            it.onNetworkChanged(networkType, lastNetworkType)
        }
    }

    override fun addListener(listener: NetworkReceiver.NetworkChangeListener?) {
        if (listener != null) {
            // The contains check keeps each listener in the list at most once, so a repeated add
            // does not cause double callbacks.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun removeListener(listener: NetworkReceiver.NetworkChangeListener?) {
        if (listener != null) {
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }
    }

    companion object {
        @get:JvmName("instance")
        val instance: NetworkManager by lazy {
            NetworkManager()
        }

        @JvmStatic
        fun getInstance(): NetworkManager = instance
    }
}
