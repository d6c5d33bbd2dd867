/*
 * View contract for device screens. DataView's showItems is routed to setDeviceList, so
 * implementers write only the list method and it serves both paths.
 */
package com.mineza.xiaoyue.device

import com.veltetia.upnp.model.DeviceDisplay
import com.mineza.xiaoyue.common.base.mvp.BaseView
import com.mineza.xiaoyue.common.base.mvp.DataView

interface DeviceDisplayView : DataView<DeviceDisplay>, BaseView {
    fun setDevice(device: DeviceDisplay?)
    fun setDevice(device: DeviceDisplay?, force: Boolean)
    fun showStatus(status: Int)
    fun setPlaying(isPlaying: Boolean)
    fun setDeviceList(list: List<DeviceDisplay>)
    fun stopRefreshing()
    override fun showItems(items: List<DeviceDisplay>) = setDeviceList(items)
}
