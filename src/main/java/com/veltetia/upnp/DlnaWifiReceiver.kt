/*
 * Listens for Wi-Fi network state broadcasts and turns the DLNA router on or off through the
 * DlnaManager singleton. The isOn flag holds the last action taken, so repeated broadcasts for the
 * same state do nothing. Because the flag starts true, the first CONNECTED broadcast is ignored,
 * while the first DISCONNECTED broadcast clears the manager and then turns the router off.
 */
package com.veltetia.upnp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import org.fourthline.cling.android.NetworkUtils

internal class DlnaWifiReceiver : BroadcastReceiver() {

    private var isOn = true

    fun register(context: Context?) {
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        // Both register and unregister go through the application context, so they act on the same
        // context whichever Context is passed in.
        context?.applicationContext?.registerReceiver(this, filter)
    }

    fun unregister(context: Context?) {
        context?.applicationContext?.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        when (intent.action) {
            WifiManager.NETWORK_STATE_CHANGED_ACTION -> {// 网络状态改变
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                // Broadcasts for non-Wi-Fi or unavailable networks return early and leave isOn
                // unchanged.
                if (info == null || !NetworkUtils.isWifi(info) || !info.isAvailable) {
                    return
                }
                when (info.state) {
                    NetworkInfo.State.CONNECTED -> {
                        if (!isOn) {
                            isOn = true
                            DlnaManager.getInstance().turnOnRouter()
                        }
                    }
                    NetworkInfo.State.DISCONNECTED -> {
                        if (isOn) {
                            isOn = false
                            DlnaManager.getInstance().clear()
                            DlnaManager.getInstance().turnOffRouter()
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}
