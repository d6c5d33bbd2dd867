/*
 * Drives discovery of TV devices on the local Wi-Fi over UPnP and binds one of them to the current
 * user through a network API. startRelevance clears the connected flag, starts UPnP and posts a
 * timeout; the UPnP listener or an already cached device cancels that timeout and pushes the
 * device to the view. bindDevice saves the relationship remotely and, on success, stores the
 * device in DeviceCache, marks it connected, posts a change event and then fetches its device code
 * in the background. Construction registers this presenter with UpnpManager and NetworkManager,
 * and release undoes both registrations.
 */
package com.mineza.xiaoyue.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.DeviceRelevanceChangeEvent
import com.veltetia.upnp.UpnpManager
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.host
import com.veltetia.upnp.isSupportVideoCall
import com.veltetia.upnp.manufacturer
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.upnp.tvUuid
import com.veltetia.upnp.uuid
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.cyveto.utils.NetworkUtils
import com.mineza.xiaoyue.api.BaseSubscriber
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.VideoCallApi
import com.mineza.xiaoyue.common.base.presenter.BasePresenter
import com.mineza.xiaoyue.common.base.presenter.showTip
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.network.NetworkManager
import com.mineza.xiaoyue.common.network.NetworkReceiver
import com.mineza.xiaoyue.device.DeviceDisplayView
import com.mineza.xiaoyue.im.utils.currentUid
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RelevancePresenter(val context: Context) : BasePresenter<DeviceDisplayView, DeviceDisplay>(), NetworkReceiver.NetworkChangeListener {

    /**
     * Lazy with no locking; it is first read in init when the listener is registered, so it is
     * created during construction.
     */
    private val upnpManager by lazy(mode = LazyThreadSafetyMode.NONE) { UpnpManager.getInstance() }

    /**
     * Created in init before the listener that cancels its messages, so the callback never sees it
     * unset.
     */
    private val timeoutHandler: TimeoutHandler

    private val upnpListener: UpnpManager.SimpleOnUpnpListener

    private val deviceApi: VideoCallApi by lazy { VideoCallApi() }

    init {
        this.timeoutHandler = TimeoutHandler()

        upnpListener = object : UpnpManager.SimpleOnUpnpListener() {

            // A non-null device replaces the view's state, and a device flagged checked is shown
            // with the flag true. The pending timeout is removed even when device is null, so any
            // callback ends the wait.
            override fun onBftvDeviceAdd(device: DeviceDisplay?, deviceList: List<DeviceDisplay?>?) {
                Debug.error("RelevancePresenter.onDeviceAdd: ------------------> " + device)
                if (device != null) {
                    resetState()
                    if (device.checked) {
                        getView()?.setDevice(device, true)
                    } else {
                        getView()?.setDevice(device)
                    }
                }

                timeoutHandler.removeMessages(TIMEOUT_MSG)
            }
        }
        // Callbacks arrive from here until release is called; stopUpnp alone leaves this listener
        // registered.
        upnpManager.register(upnpListener)
        NetworkManager.getInstance().addListener(this)
    }

    override fun onNetworkChanged(currentNetState: Int, changeFrom: Int) {
        Debug.out("onNetStateChanged: currentNetState ---> $currentNetState")
        // Only Wi-Fi counts as connected. Regaining the network never sets isConnected back to
        // true; only a successful bind does.
        val connected = currentNetState == NetworkReceiver.TYPE_WIFI
        if (!connected) {
            DeviceCache.getInstance().isConnected = connected
        }
        getView()?.setPlaying(connected)
    }

    fun stopUpnp() {
        upnpManager.stop()
    }

    fun release() {
        upnpManager.unregister(upnpListener)
        NetworkManager.getInstance().removeListener(this)
    }

    /**
     * Starts one search round. The connected flag is cleared first, and only a successful bind
     * sets it again. Without Wi-Fi the round ends with the view set to not playing and no timeout
     * posted. Otherwise the timeout is posted before checkCurrentDevice, so a cached device can
     * cancel it at once.
     */
    fun startRelevance() {
        // 新一轮搜索开始，结束下拉刷新
        getView()?.stopRefreshing()
        DeviceCache.getInstance().isConnected = false
        if (!NetworkUtils.isWifiConnected(context)) {
            getView()?.setPlaying(false)
            return
        }
        setLoading(true)
        // If nothing arrives within TIMEOUT_MILLIS (3000 ms), TimeoutHandler shows a tip. Repeated
        // calls post more messages, but removeMessages drops every pending one with this what.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, TIMEOUT_MILLIS)
        checkCurrentDevice()
        upnpManager.start()
        startSearch()
    }

    /**
     * Shows the device already held in DeviceCache as checked without waiting for UPnP, and
     * cancels the timeout because there is already something to display.
     */
    private fun checkCurrentDevice() {
        val currentDevice = DeviceCache.getInstance().device
        if (currentDevice != null) {
            resetState()
            currentDevice.checked = true
            getView()?.setDevice(currentDevice, false)
            timeoutHandler.removeMessages(TIMEOUT_MSG)
        }
    }

    /**
     * Saves the relation between currentUid and the device. status goes to the view's showStatus
     * only after success. Nothing is sent when the device equals the cached one, so binding the
     * current device again does nothing.
     */
    fun bindDevice(device: DeviceDisplay, status: Int) {
        val deviceId = currentUid
        if (deviceId.isNullOrEmpty()) {
            Debug.error("DeviceId is null, please reinitialize the LeanCloud SDK")
            return
        }

        if (DeviceCache.getInstance().device != device) {
            getView()?.setLoading(true)
            deviceApi.saveDeviceRelationship(deviceId,
                    device.friendlyName, device.host,
                    device.manufacturer, device.uuid,
                    device.tvUuid)
                    .enqueue(object : ApiCallback<String>() {

                        override fun onStart() {
                            getView()?.setLoading(false)
                        }

                        override fun onSuccess(call: Call<StatusModel<String>>?, result: String?) {
                            // The cache is updated before the event is posted, so subscribers
                            // reading DeviceCache see the new device and connected state.
                            DeviceCache.getInstance().device = device
                            DeviceCache.getInstance().isConnected = true
                            EventBus.getDefault().post(DeviceRelevanceChangeEvent(true))
                            getView()?.showStatus(status)

                            Toast.show("设备关联成功")
                            loadDeviceNumber(device)
                        }

                        override fun onError(errorCode: Int, errorMsg: String) {
                            Toast.show(errorMsg)
                        }

                        override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
                            Toast.show("网络异常")
                            getView()?.setLoading(false)
                        }
                    })
        }
    }

    /**
     * Fetches the device code only for devices with a non-empty tvUuid that support video calls;
     * any other device gets no request.
     */
    private fun loadDeviceNumber(display: DeviceDisplay?) {
        val uuid = display?.tvUuid
        if (!uuid.isNullOrEmpty() && display != null && display.isSupportVideoCall) {
            // Responses without data are dropped by the filter before mapping. The request runs on
            // a new thread, and onNext runs on the main thread.
            deviceApi.uuidToDeviceCode(uuid)
                    .filter(HasDataFilter.FILTER)
                    .map(DataExtractor.EXTRACTOR)
                    // 新线程，由 subscribeOn() 指定
                    .subscribeOn(Schedulers.newThread())
                    // Main 线程，由 observeOn() 指定
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseSubscriber<String?>() {
                        override fun onNext(deviceNumber: String?) {
                            Debug.out("onNext: 设备码 ---> $deviceNumber")
                            if (deviceNumber.isNotEmpty()) {
                                // The request is asynchronous, so the bound device may have
                                // changed meanwhile; the code is stored only if the cached device
                                // still has the same tvUuid.
                                if (uuid == DeviceCache.getInstance().device?.tvUuid) {
                                    // 若当前显示的是关联的设备
                                    DeviceCache.getInstance().device?.deviceNumber = deviceNumber
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Handler() without a looper uses the looper of the thread that constructs the presenter, so
     * timeouts are delivered on that thread.
     */
    private inner class TimeoutHandler : Handler() {

        override fun handleMessage(msg: Message?) {
            val what = msg?.what
            // The tip appears only if Wi-Fi is still connected when the 3000 ms wait ends.
            if (what != null && what == TIMEOUT_MSG) {
                if (NetworkUtils.isWifiConnected(context)) {
                    showTip("当前Wi-Fi下无示例TV设备")
                }
            }
        }
    }

    companion object {
        /**
         * 搜索设备的超时事件
         */
        const val TIMEOUT_MILLIS = 3000L

        /**
         * 超时搜索的消息
         */
        const val TIMEOUT_MSG = 100
    }
}
