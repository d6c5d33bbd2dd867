/*
 * Extension properties that read a DeviceDisplay's underlying Cling device, mostly through safe
 * calls so a missing device yields null, plus TvInfo capability flags and a factory for simple
 * devices. createDevice wraps a uuid in a UDN, types the device as a MediaRenderer, attaches name
 * and manufacturer details, and pairs the resulting LocalDevice with a host in a new
 * DeviceDisplay.
 */
@file:JvmName("DeviceExtends")

package com.veltetia.upnp

import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.upnp.model.TvInfo
import com.mineza.xiaoyue.common.isNotEmpty
import org.fourthline.cling.model.meta.DeviceDetails
import org.fourthline.cling.model.meta.DeviceIdentity
import org.fourthline.cling.model.meta.LocalDevice
import org.fourthline.cling.model.meta.ManufacturerDetails
import org.fourthline.cling.model.types.UDADeviceType
import org.fourthline.cling.model.types.UDN

/**
 * UPnP 设备支持函数
 */
val DeviceDisplay.displayString: String? get() = device?.displayString
val DeviceDisplay.friendlyName: String? get() = device?.friendlyName
val DeviceDisplay.host: String? get() = device?.host
/**
 * The string template turns a missing device into the text "null", not a null value.
 */
val DeviceDisplay.descriptorURL: String? get() = "${device?.descriptorURL}"
val DeviceDisplay.manufacturer: String? get() = device?.manufacturer
val DeviceDisplay.modelName: String? get() = device?.modelName
val DeviceDisplay.modelDescription: String? get() = device?.modelDescription
/**
 * Same template behaviour as descriptorURL: no device gives "null".
 */
val DeviceDisplay.udn: String? get() = "${device?.udn}"
val DeviceDisplay.uuid: String? get() = device?.udn?.identifierString
val DeviceDisplay.isFullyHydrated: Boolean get() = device?.isFullyHydrated == true
/**
 * Parses the text after the last dot as an Int, e.g. host "192.168.1.5" gives 5. A null or empty host
 * gives 0; with no dot the whole host is parsed.
 */
val DeviceDisplay.deviceIp: Int get() {
	if (host.isNullOrEmpty()) return 0
	val index = host?.lastIndexOf(".") ?: -1
	// A last segment that is not an integer, such as "local" from "tv.local", makes toInt throw
	// NumberFormatException.
	return host?.substring(index + 1)?.toInt() ?: 0
}

/** 是否是大耳朵 */
val DeviceDisplay.isBFTV: Boolean get() = device.isBFTV
/** 获取TV实体信息 */
val DeviceDisplay.tvInfo: TvInfo get() = device.tvInfo
/** 获取TV版本号，未知时为 0 */
val DeviceDisplay?.tvVersion: Float get() = this?.device?.tvVersion ?: 0f
val DeviceDisplay.tvUuid: String? get() = device.tvUuid
val DeviceDisplay.tvTypeDesc: String? get() = device.tvTypeDesc
/**
 * The null check short-circuits, so tvInfo is read only for a non-null display.
 */
val DeviceDisplay?.isHasUuid: Boolean get() = this != null && tvInfo.isHasUuid
val DeviceDisplay?.isSupportVideoCall: Boolean get() = this != null && tvInfo.isSupportVideoCall
val DeviceDisplay?.isSupportBigear: Boolean get() = this != null && tvInfo.isSupportBigear

fun DeviceDisplay.log() {
	device?.log()
}

fun DeviceDisplay.simpleLog() {
	device?.simpleLog()
}

/**
 * TV设备信息
 */
val TvInfo.isSupportWebSocket: Boolean
	get() = (BFTV >= 3.1f) && socketport != 0
val TvInfo.isHasUuid: Boolean
	get() = isNotEmpty(uuid)
/**
 * Both parts must hold: a positive video_chat_vc and a non-empty video_chat_vn.
 */
val TvInfo.isSupportVideoCall: Boolean
	get() = video_chat_vc > 0 && isNotEmpty(video_chat_vn)
/**
 * Plain threshold compare: 102465 passes, 102464 does not.
 */
val TvInfo.isSupportBigear: Boolean
	get() = big_ear_vc >= 102465

/**
 * 创建设备
 */
fun createDevice(friendName: String?,
				 host: String?,
				 manufacturer: String?,
				 uuid: String?
): DeviceDisplay {
	val identity = DeviceIdentity(UDN(uuid))
	val type = UDADeviceType("MediaRenderer")
	val details = DeviceDetails(
			friendName,
			ManufacturerDetails(manufacturer)
	)
	// The device gets only identity, type and details, with no services or icons attached.
	val device = LocalDevice(identity, type, details)
	return DeviceDisplay(device, host)
}
