/*
 * Singleton that binds NetworkService and forwards listener registration to the binder once it is
 * connected. Before onServiceConnected runs, and after a disconnect, service is null, so
 * addListener and removeListener do nothing. Any listener added before the connection completes is
 * therefore never registered.
 */
package com.mineza.xiaoyue.common.network

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

class NetworkServiceManager private constructor() : NetworkListenerRegistry {
    private var service: NetworkListenerRegistry? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // as? leaves service null when the IBinder does not implement NetworkListenerRegistry.
            this@NetworkServiceManager.service = service as? NetworkListenerRegistry
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            this@NetworkServiceManager.service = null
        }
    }

    fun bindService(context: Context) {
        NetworkService.bind(context, serviceConnection)
    }

    fun unbindService(context: Context) {
        NetworkService.unbind(context, serviceConnection)
    }

    override fun addListener(listener: NetworkReceiver.NetworkChangeListener?) {
        this.service?.addListener(listener)
    }

    override fun removeListener(listener: NetworkReceiver.NetworkChangeListener?) {
        this.service?.removeListener(listener)
    }

    companion object {
        val instance: NetworkServiceManager by lazy {
            NetworkServiceManager()
        }
    }
}
