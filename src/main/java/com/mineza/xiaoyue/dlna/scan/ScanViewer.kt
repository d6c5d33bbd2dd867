/*
 * Receives discovery progress, found or lost devices, and failures from a scan implementation.
 */
package com.mineza.xiaoyue.dlna.scan

import com.veltetia.upnp.model.DeviceDisplay

interface ScanViewer {
    fun onScanning()
    fun deviceAdded(device: DeviceDisplay?)
    fun deviceRemoved(device: DeviceDisplay?)
    fun onFinished()
    fun onError()
}
