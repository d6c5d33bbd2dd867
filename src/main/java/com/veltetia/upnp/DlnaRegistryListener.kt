/*
 * Forwards device discovery events from the Cling registry to a list of registered discovery
 * listeners. An added remote device is wrapped in a DeviceDisplay and sent to each listener only
 * when it supports AVTransport. Removals are forwarded for every device. The list skips null and
 * duplicate listeners.
 */
package com.veltetia.upnp

import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import org.fourthline.cling.model.meta.RemoteDevice
import org.fourthline.cling.registry.DefaultRegistryListener
import org.fourthline.cling.registry.Registry

internal class DlnaRegistryListener : DefaultRegistryListener(), IDlnaRegistry {

    /**
     * Kept in registration order, and callbacks go out in that order; the contains checks below
     * keep each listener in the list at most once.
     */
    private val listeners: ArrayList<OnDiscoveryListener> = arrayListOf()

    override fun remoteDeviceAdded(registry: Registry?, device: RemoteDevice?) {
        Debug.error("DlnaRegistryListener.remoteDeviceAdded: ------------------> ${device?.friendlyName}")
        device?.serviceTypeLog()
        // Only devices offering the AVTransport service are reported to listeners
        if (device != null && device.isAVTransport) {
            listeners.forEach { listener -> listener.onDeviceAdded(DeviceDisplay(device)) }
        } else {
            Debug.out("当前设备不支持AVTransport服务... ${device?.friendlyName}(${device?.host})")
        }
    }

    /**
     * Removals skip the AVTransport check, so listeners can receive removals for devices they were
     * never told were added.
     */
    override fun remoteDeviceRemoved(registry: Registry?, device: RemoteDevice?) {
        listeners.forEach {
            listener -> listener.onDeviceRemoved(DeviceDisplay(device))
        }
    }

    override fun registerDiscoveryListener(listener: OnDiscoveryListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun unregisterDiscoveryListener(listener: OnDiscoveryListener?) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
