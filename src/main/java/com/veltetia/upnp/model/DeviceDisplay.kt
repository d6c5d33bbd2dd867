/*
 * Wraps a UPnP device for display, with a local host, a device number and a checked flag, none of
 * which take part in equality.
 */
package com.veltetia.upnp.model

import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.host
import org.fourthline.cling.model.meta.Device

/**
 * 设备显示信息
 */
class DeviceDisplay @JvmOverloads constructor(var device: Device<*, *, *>?,
                    /** 本地主机地址 */
                    var localHost: String? = null) {
    // 设备唯一号
    var deviceNumber: String? = null

    // 是否已选中
    var checked: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check means a subclass instance never equals a DeviceDisplay.
        if (javaClass != other?.javaClass) return false

        val that = other as DeviceDisplay
        // Only device is compared, so two wrappers of the same device are equal whatever their
        // checked state, and two with null devices are equal too.
        return device == that.device
    }

    override fun hashCode(): Int = device?.hashCode() ?: 0

    override fun toString(): String {
        // With a null device, both parts print as null.
        return device?.friendlyName + "(" + device?.host + ")"
    }
}
