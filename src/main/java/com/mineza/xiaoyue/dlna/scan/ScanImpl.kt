/*
 * Bridges the shared UpnpManager discovery engine to a ScanViewer: the constructor registers a
 * listener that forwards start, finish, stop and device-added callbacks to the viewer. scan()
 * starts discovery, and quit() stops it, unregisters the listener and drops the viewer so that
 * later callbacks reach nothing.
 */
package com.mineza.xiaoyue.dlna.scan

import com.veltetia.upnp.UpnpManager
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug

class ScanImpl(private var scanViewer: ScanViewer?) : Scan {

    /**
     * NONE mode skips locking, so the first access must come from a single thread; the init block
     * makes that access during construction.
     */
    private val upnpManager:UpnpManager by lazy(LazyThreadSafetyMode.NONE) {
        UpnpManager.getInstance()
    }

    private val onUpnpListener = object: UpnpManager.SimpleOnUpnpListener() {

        override fun onStart() {
            scanViewer?.onScanning()
        }

        override fun onFinish() {
            Debug.anchor()
            scanViewer?.onFinished()
        }

        override fun onStop() {
            scanViewer?.onError()
        }

        override fun onBftvDeviceAdd(device: DeviceDisplay?, deviceDisplays: List<DeviceDisplay?>?) {
            Debug.out("ScanImpl.onBftvDeviceAdd: device ---> $device")
            scanViewer?.deviceAdded(device)
        }

        override fun onOtherDeviceAdd(device: DeviceDisplay?) {
            scanViewer?.deviceAdded(device)
        }
    }

    init {
        upnpManager.register(onUpnpListener)
    }

    override fun scan() {
        upnpManager.start()
    }

    override fun quit() {
        upnpManager.stop()
        upnpManager.unregister(onUpnpListener)
        scanViewer = null
    }
}
