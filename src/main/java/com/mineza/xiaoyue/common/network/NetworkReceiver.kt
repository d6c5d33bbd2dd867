/*
 * Broadcast receiver that classifies the connection as Wi-Fi, mobile, Ethernet or none and reports
 * each connectivity broadcast to one listener, passing the current and the previous type.
 * setListener both stores the listener and registers for the broadcast, so no events arrive before
 * it is called. unregister clears the listener, unregisters the receiver and drops the context.
 */
package com.mineza.xiaoyue.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.cyveto.utils.NetworkUtils

class NetworkReceiver(context: Context) : BroadcastReceiver() {
    /**
     * Holds the application context rather than the one passed in; after unregister it is null, so
     * later register or unregister calls on it are skipped.
     */
    private var context: Context? = context.applicationContext

    /**
     * 当前的网络类型
     */
    private var networkType: Int = 0

    /**
     * 上一次的网络类型
     */
    private var lastNetworkType: Int = 0

    /**
     * 网络变化的监听
     */
    private var listener: NetworkChangeListener? = null


    init {
        // Seeds networkType at construction, while lastNetworkType stays TYPE_NONE, so the first
        // broadcast reports the previous type as none.
        updateNetworkType()
    }

    fun setListener(listener: NetworkChangeListener?) {
        this.listener = listener
        var intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context?.registerReceiver(this, intentFilter)
    }

    fun unregister() {
        listener = null
        context?.unregisterReceiver(this)
        context = null
    }

    private fun updateNetworkType() {
        // The checks run in the order Wi-Fi, mobile, Ethernet, so if both Wi-Fi and mobile report
        // connected, the type is TYPE_WIFI.
        networkType = if (NetworkUtils.isWifiConnected(context)) NetworkReceiver.TYPE_WIFI else if (NetworkUtils.isMobileConnected(context)) NetworkReceiver.TYPE_MOBILE else if (NetworkUtils.isEthernetConnected(context)) NetworkReceiver.TYPE_ETHERNET else NetworkReceiver.TYPE_NONE
    }

    /*
         * 监听网络变化的广播接收器
        * */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                updateNetworkType()
                // The listener is called on every connectivity broadcast, even when the type has
                // not changed. lastNetworkType is updated only after the call, so going from Wi-Fi
                // to no connection reports (0, 1).
                listener?.onNetworkChanged(networkType, lastNetworkType)
                if (lastNetworkType != networkType) {
                    lastNetworkType = networkType
                }
            }
        }
    }

    companion object {
        const val TYPE_NONE = 0x00000000
        const val TYPE_WIFI = 0x00000001
        const val TYPE_MOBILE = 0x00000002
        const val TYPE_ETHERNET = 0x00000003
    }

    interface NetworkChangeListener {
        /**
         * @param networkType 当前的网络类型 {@link NetworkReceiver#TYPE_NONE}
         * @param lastNetworkType 上一次的网络类型 {@link NetworkReceiver#TYPE_NONE}
         */
        fun onNetworkChanged(networkType: Int, lastNetworkType: Int)
    }
}
