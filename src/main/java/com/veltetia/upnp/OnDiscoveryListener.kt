/*
 * Callbacks for a device being added or removed; either may receive null.
 */
package com.veltetia.upnp

import com.veltetia.upnp.model.DeviceDisplay

interface OnDiscoveryListener {

    fun onDeviceAdded(device: DeviceDisplay?)

    fun onDeviceRemoved(device: DeviceDisplay?)

}
