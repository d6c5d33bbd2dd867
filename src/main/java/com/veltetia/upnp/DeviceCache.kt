/*
 * Holds TV discovery state in one shared, lazily created instance: the linked device and its id, a
 * session id, connected and searching flags, and a map of found devices keyed by string. Only
 * lookup and removal of that map are offered here. The companion also carries user-facing error
 * messages with matching numeric codes.
 */
package com.veltetia.upnp

import com.veltetia.upnp.model.DeviceDisplay

/**
 * TV 搜索缓存
 */
class DeviceCache private constructor() {
	/** 已关联的设备 */
	var deviceId: String? = null
	/** 会话ID */
	var conversationId: String? = null
	/** 已关联的设备 */
	var device: DeviceDisplay? = null
	/** 已连接 */
	var isConnected = false
	/** 搜索中 */
	var isSearching = false
	/** 发现的设备 */
	private val devices = HashMap<String, DeviceDisplay>()

	/**
	 * Unknown keys give null.
	 */
	operator fun get(key: String): DeviceDisplay? = devices[key]

	fun remove(key: String) {
		if (devices.containsKey(key)) {
			devices.remove(key)
		}
	}

	companion object {
		/**
		 * by lazy is synchronized by default, so concurrent first calls still share one instance.
		 */
		val instance: DeviceCache by lazy { DeviceCache() }

		/**
		 * Renamed so Java sees Companion.obtain(), avoiding a JVM clash with the getInstance()
		 * getter generated for instance.
		 */
		@JvmName("obtain")
		fun getInstance(): DeviceCache = instance

		const val DEVICE_ERR_NO_NETWORK = "网络异常，请检查WIFI是否连接"
		const val DEVICE_ERR_NO_RELEVANCE = "请先关联设备"
		const val DEVICE_ERR_NO_CONNECT = "你与关联的设备不在同一WiFi下"
		const val DEVICE_ERR_VERSION_LOW = "TV软件版本过低，您将无法收到来自大耳朵的消息"
		const val DEVICE_ERR_NO_VIDEOCALL = "TV端暂不支持视频通话功能"
		const val DEVICE_ERR_SEARCHING = "设备搜索中..."

		/**
		 * Codes 1 to 5 pair by name with the messages above; 200 marks a successful link.
		 */
		const val DEVICE_ID_NO_NETWORK = 1
		const val DEVICE_ID_NO_RELEVANCE = 2
		const val DEVICE_ID_NO_CONNECT = 3
		const val DEVICE_ID_VERSION_LOW = 4
		const val DEVICE_ID_NO_VIDEOCALL = 5
		const val DEVICE_ID_RELEVANCE_SUCCESS = 200 // 设备关联成功
	}
}
