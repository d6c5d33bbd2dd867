/*
 * Ties the DLNA service, UPnP and IM login to the network state for a DeviceStateListener view.
 * Calling start initializes NetworkManager, starts the DLNA service and server, begins IM login
 * and then registers for network changes. Calling stop removes the listener and releases these
 * pieces. UpnpManager is started in two places: when the DLNA service reports it is ready, and on
 * each switch to Wi-Fi. IM login is retried on failure and tried again on every network change
 * except TYPE_NONE.
 */
package com.mineza.xiaoyue.presenter

import android.content.Context
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.DeviceRelevanceChangeEvent
import com.veltetia.upnp.DlnaManager
import com.veltetia.upnp.OnDlnaInitCallback
import com.veltetia.upnp.UpnpManager
import com.veltetia.util.Debug
import com.avos.avoscloud.AVException
import com.mineza.xiaoyue.App
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.network.NetworkManager
import com.mineza.xiaoyue.common.network.NetworkReceiver
import com.mineza.xiaoyue.common.retry
import com.mineza.xiaoyue.device.DeviceStateListener
import com.mineza.xiaoyue.im.callback.ConversationIdCallback
import com.mineza.xiaoyue.im.utils.currentUid
import com.mineza.xiaoyue.local.dlna.DlnaServerManager
import org.greenrobot.eventbus.EventBus

/**
 * 处理Dlnaservice, 网络变化, IM
 */
class DlnaPresenter(var context: Context, var view: DeviceStateListener?) : BasePresenter2<DeviceStateListener>(), NetworkReceiver.NetworkChangeListener {

    /**
     * Runs when DlnaManager reports the DLNA service is ready, and then initializes and starts
     * UpnpManager.
     */
    private class DlnaInitCallback : OnDlnaInitCallback {
        override fun onDlnaInit() {
            UpnpManager.getInstance().init()
            UpnpManager.getInstance().start()
        }
    }

    fun start() {
        NetworkManager.getInstance().init(context)
        startDlna()
        initIm()

        NetworkManager.getInstance().addListener(this)
    }

    fun stop() {
        // The listener is removed first, so no network callback reaches this presenter while the
        // services are being released.
        NetworkManager.getInstance().removeListener(this)
        NetworkManager.getInstance().release()

        stopDlna()
        UpnpManager.getInstance().release()
    }

    private fun startDlna() {
        DlnaManager.getInstance().startService(context, DlnaInitCallback())
        DlnaManager.getInstance().registerWiFiReceiver(context)

        // 启动DLNA服务
        DlnaServerManager.startServer()

        Debug.out("MainActivity.initDlna: 启动DLNA服务")
    }

    private fun stopDlna() {
        DlnaManager.getInstance().stopService(context)
        DlnaManager.getInstance().unregisterWiFiReceiver(context)

        // 停止DLNA服务
        DlnaServerManager.stopServer()
    }

    /**初始化IM*/
    @Synchronized
    private fun initIm(retryCount: Int = 25) {
        // Login starts only when no uid is present and the application context is App. Otherwise
        // the call does nothing.
        val uid = currentUid
        if (uid == null) {
            val app = context.applicationContext
            if (app is App) {
                app.startImLogin(object : ConversationIdCallback {
                    override fun onDone(objectId: String?, e: AVException?) {
                        if (e != null) {
                            Debug.error("初始化IM失败...")
                            // On failure, the callback re-enters initIm with the value that retry
                            // hands over, using 200L as the delay argument. If a uid exists by
                            // then, that call ends at once.
                            retryCount.retry(200L) {
                                initIm(it)
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onNetworkChanged(type: Int, lastType: Int) {
        // Wi-Fi starts UPnP. Every other type marks the device cache as disconnected.
        if (type == NetworkReceiver.TYPE_WIFI) {
            UpnpManager.getInstance().start()
        } else {
            DeviceCache.getInstance().isConnected = false
        }

        // event, 通知所有网络有不一致的更新
        EventBus.getDefault().post(DeviceRelevanceChangeEvent())

        // 在非无网状态才进行IM处理
        if (type != NetworkReceiver.TYPE_NONE) {
            initIm()
        }
    }
}
