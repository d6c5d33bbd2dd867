/*
 * Turns a discovered device into a remote-control sender, binds it for DLNA, and gates actions on
 * WiFi and cached-device state. The SenderStatus checks are plain equality tests. The
 * RemoterExtends object forwards to the top-level functions for callers that need one holder to
 * call them through.
 */
package com.mineza.xiaoyue.remoter

import android.content.Context
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.host
import com.veltetia.upnp.isSupportWebSocket
import com.veltetia.upnp.tvInfo
import com.veltetia.upnp.DlnaManager
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.widget.Toast
import com.cyveto.utils.NetworkUtils

/**
 * 遥控扩展函数
 */

fun SenderStatus.isNone():Boolean{
    return this == SenderStatus.NONE
}

fun SenderStatus.isOpen():Boolean{
    return this == SenderStatus.OPEN
}

fun SenderStatus.isConnecting():Boolean{
    return this == SenderStatus.CONNECTING
}
fun SenderStatus.isFailure():Boolean{
    return this == SenderStatus.FAILURE
}
fun SenderStatus.isClose():Boolean{
    return this == SenderStatus.CLOSE
}

/**
 * Picks the transport from the device's tvInfo: a WebSocket sender when supported, else HTTP on
 * its default port, and a missing host falls back to localHost. A WebSocket device whose
 * socketport is 0 or negative gets -1, so null is returned and no sender is built.
 */
fun DeviceDisplay.getRemoterSender(): MessageSender? {
    val builder = if (this.tvInfo.isSupportWebSocket) {
        val port = if (this.tvInfo.socketport > 0) this.tvInfo.socketport else -1
        if (port<= 0){
            return null
        }
        SocketBuilder(this.host?:localHost, port)
    } else {
        HttpBuilder(this.host?:localHost)
    }
    return builder.creat()
}

/**
 * Drops any existing DLNA binding before binding this device. Returns false when there is no
 * underlying device, and leaves the current binding untouched in that case.
 */
fun DeviceDisplay.bindDlna(): Boolean {
    if (this.device != null) {
        if (DlnaManager.instance.hasBound) {
            DlnaManager.instance.unbound()
        }
        DlnaManager.instance.bind(this.device, null)
        return true
    }
    return false
}


/**需要关联设备*/
fun checkRelevance(context: Context, onDevice: (device: DeviceDisplay) -> Unit) {
    // Runs onDevice only with WiFi up and a connected cached device; otherwise shows a toast and returns.
    if (NetworkUtils.isWifiConnected(context)){
        if (DeviceCache.instance.device == null) {
            Toast.show("请先关联设备")
        }else if(!DeviceCache.instance.isConnected){
            Toast.show(if (DeviceCache.instance.isSearching) "设备搜索中..." else "你与关联的设备不在同一WiFi下")
        }else{
            onDevice(DeviceCache.instance.device!!)
        }
    }else{
        Toast.show("网络异常，请检查WIFI是否连接")
    }
}

/**
 * RemoterExtends.xxx(...) 形式调用本文件的函数
 */
object RemoterExtends {
    fun checkRelevance(context: Context, onDevice: (device: DeviceDisplay) -> Unit) = com.mineza.xiaoyue.remoter.checkRelevance(context, onDevice)
    fun bindDlna(device: DeviceDisplay): Boolean = device.bindDlna()
    fun getRemoterSender(device: DeviceDisplay): MessageSender? = device.getRemoterSender()
    fun isFailure(status: SenderStatus): Boolean = status.isFailure()
}
