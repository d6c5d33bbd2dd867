/*
 * Bound Android service that owns a NetworkReceiver for its lifetime and relays each change to
 * listeners registered through the binder it returns. onCreate creates and registers the receiver,
 * and onDestroy unregisters it; the listener list is not cleared there. Clients connect through
 * bind and unbind, which use the application context, and BIND_AUTO_CREATE creates the service on
 * the first bind.
 */
package com.mineza.xiaoyue.common.network

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder

class NetworkService : Service(), NetworkReceiver.NetworkChangeListener, NetworkListenerRegistry {
    private var receiver: NetworkReceiver? = null
    private val listeners = ArrayList<NetworkReceiver.NetworkChangeListener>()

    override fun onCreate() {
        super.onCreate()
        receiver = NetworkReceiver(this)
        receiver?.setListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.unregister()
    }

    override fun onNetworkChanged(networkType: Int, lastNetworkType: Int) {
        listeners.forEach {
            it.onNetworkChanged(networkType, lastNetworkType)
        }
    }

    override fun addListener(listener: NetworkReceiver.NetworkChangeListener?) {
        if (listener != null) {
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

    override fun onBind(intent: Intent?): IBinder {
        // Each onBind call builds a new ServiceBinder, but every binder forwards to this service's
        // single listener list.
        return ServiceBinder()
    }

    /**
     * Inner class, so its methods reach the enclosing service; NetworkServiceManager casts the
     * returned IBinder to NetworkListenerRegistry to use it.
     */
    inner class ServiceBinder : Binder(), NetworkListenerRegistry {

        override fun addListener(listener: NetworkReceiver.NetworkChangeListener?) {
            this@NetworkService.addListener(listener)
        }

        override fun removeListener(listener: NetworkReceiver.NetworkChangeListener?) {
            this@NetworkService.removeListener(listener)
        }
    }

    companion object {
        fun bind(context: Context, conn: ServiceConnection) {
            val intent = Intent(context, NetworkService::class.java)
            // Binding through the application context ties the connection to the app rather than
            // to the caller, and unbind uses the same context, so the same connection object must
            // be passed to both.
            context.applicationContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)
        }

        fun unbind(context: Context, conn: ServiceConnection) {
            context.applicationContext.unbindService(conn)
        }
    }
}
