/*
 * Contract for adding and removing discovery listeners, where both methods accept null.
 */
package com.veltetia.upnp

interface IDlnaRegistry {
    fun registerDiscoveryListener(listener: OnDiscoveryListener?)
    fun unregisterDiscoveryListener(listener: OnDiscoveryListener?)
}
