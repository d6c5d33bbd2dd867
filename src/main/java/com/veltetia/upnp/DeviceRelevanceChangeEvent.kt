package com.veltetia.upnp

/**
 * 设备关联改变事件
 */
class DeviceRelevanceChangeEvent(var isRelevanceChange: Boolean = false)
