/*
 * Singleton that runs repeated rounds of UPnP device search through DlnaManager, keeps the devices
 * whose isBFTV flag is set, and relays round and discovery events to registered OnUpnpListener
 * objects. init() must come first so registryListener receives discoveries. start(), stop() and
 * switch() then drive TickManager, whose onStart clears the lists, searches and opens a countdown
 * that keeps DeviceCache.isSearching true. Discovery callbacks move to the main looper before
 * touching deviceList or listeners, and a device matching DeviceCache's uuid is adopted and marked
 * connected.
 */
package com.veltetia.upnp

import android.os.Handler
import android.os.Looper
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import org.greenrobot.eventbus.EventBus

/**
 * 任务
 * 设备检索 (search)
 * 设备连接 (connection)
 * 状态监控 (monitor)
 */
class UpnpManager private constructor() {

    companion object {
        val instance: UpnpManager by lazy { UpnpManager() }

        /**
         * The property getter already compiles to getInstance(), so Java callers reach this
         * accessor as obtain() to avoid a signature clash.
         */
        @JvmName("obtain")
        fun getInstance(): UpnpManager = instance
    }

    /**
     * Holds only isBFTV devices, deduplicated with contains(), and is emptied at the start of each
     * round.
     */
    var deviceList: ArrayList<DeviceDisplay> = ArrayList()


    private var tickManager: TickManager? = TickManager(
        30,
        object : TickManager.OnTickListener {
            override fun onTick(tick: Long, total: Long) {}
            // Listeners hear onStart before the old results are cleared, so a fresh search never
            // mixes with the previous round's devices.
            override fun onStart() {
                //发送广播
                for (listener in listeners) {
                    listener.onStart()
                }

                //开始启动UPNP新一轮的检索, 同时本地修改状态, 表示正在检索中.
                deviceList.clear()
                DlnaManager.instance.clear()
                DlnaManager.instance.search()
                searchTimer()
            }

            override fun onFinish() {
                for (listener in listeners) {
                    listener.onFinish()
                }
            }

            override fun onStop() {
                for (listener in listeners) {
                    listener.onStop()
                }
            }
        })

    /**
     * UPNP自带设备发现监听
     */
    private val registryListener = object : OnDiscoveryListener {
        // Null discoveries are dropped before any main-thread work is queued.
        override fun onDeviceAdded(device: DeviceDisplay?) {
            if (device == null) return
            Debug.out("UpnpManager.onDeviceAdded: ------------------>");
            // Posting to the main looper keeps every deviceList change and listener callback on
            // one thread, whatever thread DlnaManager reports from.
            Handler(Looper.getMainLooper()).post {
                //仅过滤BFTV的类型
                if (device.isBFTV) {
                    device.simpleLog()
                    Debug.out(
                        "发现新设备 ---> " + device + " , 是否已存在 ---> " + deviceList.contains(
                            device
                        ) + " \n本地缓存列表 ---> " + (deviceList
                        ))

                    // A device reported twice in one round reaches listeners only once, and they
                    // receive the live deviceList itself.
                    if (!deviceList.contains(device)) {
                        deviceList.add(device)
                        val relevanceDevice =
                            filterScanDevice(device, DeviceCache.instance.device)
                        for (listener in listeners) {
                            listener.onBftvDeviceAdd(relevanceDevice, deviceList)
                        }
                    }
                } else {
                    //非BFTV设备, 仅通知监听器
                    for (listener in listeners) {
                        // Other devices are never stored, so repeats are forwarded every time.
                        listener.onOtherDeviceAdd(device)
                    }
                }
            }
        }

        // Removal is only logged; the device stays in deviceList until the next round clears it.
        override fun onDeviceRemoved(device: DeviceDisplay?) {
            Debug.out("UpnpManager.onDeviceRemoved: device ---> $device")
        }
    }

    fun init() {
        DlnaManager.instance.registerDiscoveryListener(registryListener)
    }

    fun start() {
        tickManager?.start()
    }

    /**
     * Searches again without clearing deviceList or restarting the countdown.
     */
    fun resume() {
        DlnaManager.instance.search()
    }

    fun stop() {
        tickManager?.stop()
    }

    fun release() {
        stop()
        DlnaManager.instance.unregisterDiscoveryListener(registryListener)
    }

    /**
     * If tickManager is null, neither branch runs and nothing changes.
     */
    fun switch() {
        if (tickManager?.isRunning == true) {
            tickManager?.stop()
        } else if (tickManager?.isRunning == false) {
            tickManager?.start()
        }
    }

    /**
     * listners
     */
    private val listeners: ArrayList<OnUpnpListener> = ArrayList()

    /**
     * Null and duplicate registrations are ignored.
     */
    fun register(listener: OnUpnpListener?) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregister(listener: OnUpnpListener?) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * isSearching stays true until the countdown callback resets it and posts a
     * DeviceRelevanceChangeEvent.
     */
    private fun searchTimer() {
        DeviceCache.instance.isSearching = true
        tickManager?.startCountDown {
            DeviceCache.instance.isSearching = false
            EventBus.getDefault().post(DeviceRelevanceChangeEvent());
        }
    }

    /**
     * 过滤扫描到的设备
     *
     * @param device
     */
    private fun filterScanDevice(device: DeviceDisplay?, relevanceDevice: DeviceDisplay?): DeviceDisplay? {
        // Both branches return the given device. On a uuid match it inherits the cached
        // deviceNumber and replaces DeviceCache's device.
        return if (relevanceDevice != null && relevanceDevice.uuid == device?.uuid) {
            Debug.anchor("关联设备匹配成功 ---> ")
            device?.checked = true
            device?.deviceNumber = relevanceDevice.deviceNumber

            DeviceCache.instance.device = device
            //如果当前是 "未连接" upnp状态, 此处会被修改为 "已连接"
            DeviceCache.instance.isConnected = true

            //发送复位状态
            EventBus.getDefault().post(DeviceRelevanceChangeEvent())
            device
        } else {
            device
        }
    }


    /**
     * UPNP 状态监控
     */
    interface OnUpnpListener {
        fun onStart()
        fun onStop()
        fun onFinish()
        fun onBftvDeviceAdd(device: DeviceDisplay?, list: List<DeviceDisplay?>?)
        fun onOtherDeviceAdd(device: DeviceDisplay?)
    }

    /**
     * No-op adapter, so a subclass overrides only the callbacks it needs.
     */
    open class SimpleOnUpnpListener : OnUpnpListener {
        override fun onStart() {}
        override fun onStop() {}
        override fun onFinish() {}
        override fun onBftvDeviceAdd(device: DeviceDisplay?, list: List<DeviceDisplay?>?) {}
        override fun onOtherDeviceAdd(device: DeviceDisplay?) {}
    }
}
