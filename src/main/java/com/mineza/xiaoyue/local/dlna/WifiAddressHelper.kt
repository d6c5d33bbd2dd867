/*
 * Reads the device's current Wi-Fi IPv4 address and returns it as an InetAddress.
 */
package com.mineza.xiaoyue.local.dlna

import android.content.Context
import android.net.wifi.WifiManager
import java.net.InetAddress
import java.util.Locale

/**
 * 工具类: 获取WiFi IP地址
 */
object WifiAddressHelper {
    @JvmStatic
    fun getWifiIpAddress(context: Context): InetAddress {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val wifiInfo = wifiManager?.connectionInfo
        // With no Wi-Fi service or connection info the value falls back to 0, which formats as
        // 0.0.0.0.
        val ip = wifiInfo?.ipAddress ?: 0
        return InetAddress.getByName(String.format(Locale.US, "%d.%d.%d.%d",
                (ip and 0xff),
                (ip shr 8 and 0xff),
                (ip shr 16 and 0xff),
                (ip shr 24 and 0xff)))
    }
}
