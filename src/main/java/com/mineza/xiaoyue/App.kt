/*
 * Application entry point that, once per process, initializes libraries, storage paths,
 * configuration, IM login and account restore, skipping everything inside the LeakCanary analyzer
 * process. The IM login callback supplies a device id, which starts a chain: fetch the related
 * device, cache it in DeviceCache and post a DeviceRelevanceChangeEvent. If that device supports
 * video calls, the chain then fetches a device code and stores it on the cached device. Offline
 * handling is split between two listeners that share IMManager's isClientOffline flag: one sets
 * the flag, and the other shows the alert on later returns to the foreground.
 */
package com.mineza.xiaoyue

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.createDevice
import com.veltetia.upnp.isSupportVideoCall
import com.veltetia.upnp.log
import com.veltetia.upnp.tvUuid
import com.veltetia.upnp.DeviceRelevanceChangeEvent
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.avos.avoscloud.AVException
import com.avos.avoscloud.im.v2.AVIMClient
import com.cyveto.modules.AppModule
import com.cyveto.modules.ModuleBuilder
import com.cyveto.utils.photo.PhotoPaths
import com.cyveto.utils.photo.PhotoUtils
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.activity.WelcomeActivity
import com.mineza.xiaoyue.api.ApiConfig
import com.mineza.xiaoyue.api.BaseSubscriber
import com.mineza.xiaoyue.api.impl.VideoCallApi
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.cache.UniqueCodeCache
import com.mineza.xiaoyue.common.AppContextHolder
import com.mineza.xiaoyue.common.ForegroundTracker
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.logger.LogSwitch
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.model.RelevanceDevice
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.retry
import com.mineza.xiaoyue.config.ConfigLoader
import com.mineza.xiaoyue.im.IMManager
import com.mineza.xiaoyue.im.callback.ConversationIdCallback
import com.mineza.xiaoyue.im.handler.ClientEventHandler
import com.mineza.xiaoyue.offline.OfflineAlert
import com.mineza.xiaoyue.speech.SpeechRecognizerHelper
import com.facebook.drawee.backends.pipeline.Fresco
import com.squareup.leakcanary.LeakCanary
import java.io.File
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class App : Application() {

    // 小悦应用文件夹
    private var appFolderName: String? = null

    // 客户端掉线事件监听
    private val clientOfflineListener: ClientEventHandler.ClientEventAdapter = object : ClientEventHandler.ClientEventAdapter() {
        // Offline handling runs only for a logged-in user. It sets the shared flag and shows the
        // alert at once only when the app is in the foreground. A background offline event is left
        // to offlineStateListener.onForeground, and a logged-out client just gets a toast asking
        // the user to log in again.
        override fun onOffline(client: AVIMClient, code: Int) {
            Debug.out("onClientOffline: 当前App是否在前台 ---> ${ForegroundTracker.getInstance().isInForegroundState}, " +
                    "isLogin ---> ${AccountManager.getInstance().isLoggedIn}, loginUser ---> ${AccountManager.getInstance().user?.nickname}")
            if (AccountManager.getInstance().isLoggedIn &&
                    AccountManager.getInstance().user != null) {
                // 只有登录状态时才进行掉线处理
                IMManager.getInstance().isClientOffline = true
                // 应用是否在前台
                if (ForegroundTracker.getInstance().isInForegroundState) {
                    OfflineAlert.start(applicationContext)
                }
            } else {
                Toast.show("您的账号已在别处登录，请重新登录")
            }
        }
    }

    // IM 掉线状态监听
    private val offlineStateListener = object : ForegroundTracker.ForegroundListener {
        // Nothing here clears the flag, so the alert is started on every return to the foreground
        // while it stays true.
        override fun onForeground() {
            Debug.out("isOffline ---> ${IMManager.getInstance().isClientOffline}")
            if (IMManager.getInstance().isClientOffline) {
                OfflineAlert.start(applicationContext)
            }
        }

        override fun onBackground() {

        }
    }

    /**
     * MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
     * files can be loaded.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        // 分析进程中不初始化应用
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // The LeakCanary analyzer process must not repeat app initialization, so it returns
            // before any setup.
            return
        }

        LeakCanary.install(this)

        // 应用前后台切换引用监听
        ForegroundTracker.getInstance().registerLifecycle(this)
        // 配置离线提示监听
        ForegroundTracker.getInstance().setListener(offlineStateListener)
        // Toast 初始化
        Toast.init(this)
        // Fresco 初始化
        Fresco.initialize(this)
        // Toast and Fresco are set up before anything later in onCreate can use them.
        AppContextHolder.getInstance().init(this)
        // 日志开关控制
        LogSwitch.getInstance().setOpenLogFlag(false)
        // 缓存目录设置
        initCacheDirectory()
        // App 版本信息
        Debug.out("App.VersionName: 2.1.0.612")
        // 服务环境配置
        ApiConfig.switchServer(true)
        // 应用配置加载
        ConfigLoader().loadConfig()
        // 随机码设置
        UniqueCodeCache.getInstance().init(this, "base")
        // 登录IM
        startImLogin()

        /*
         * 账号体系初始化
         */
        AccountManager.getInstance().initialize(this)
        // IM login is started before the saved login is restored, so the offline listener checks
        // whatever login state exists when the event arrives.
        AccountManager.getInstance().restoreLogin()

        /*
         * 模块化框架初始化
         */
        ModuleBuilder(this)
                .addModule(AppModule())
                .build()

        /*
         * 语音服务初始化
         */
        SpeechRecognizerHelper.init(this, appFolderName)
    }

    /**
     * The optional callback is forwarded after the device id has been stored, so a caller sees
     * DeviceCache.deviceId already set.
     */
    fun startImLogin(callback: ConversationIdCallback? = null) {
        // 登录IM
        IMManager.getInstance().init(this, useSignatureFactory = true, eventHandler = object : ConversationIdCallback {
            override fun onDone(result: String?, e: AVException?) {
                loadRelevanceDeviceById(result)
                DeviceCache.getInstance().deviceId = result
                callback?.onDone(result, e)
            }
        })
        // 监听掉线事件
        IMManager.getInstance().addClientListener(clientOfflineListener)
        // 注册IM推送监听
        IMManager.getInstance().setPushCallback(this, WelcomeActivity::class.java)
    }

    /**
     * 初始化缓存目录
     */
    private fun initCacheDirectory() {
        // 应用目录名为 XiaoYue, 缓存目录为其下的 cache
        appFolderName = PhotoPaths.buildStoragePath("XiaoYue")
        // cacheName is appFolderName after PhotoUtils.ensureTrailingSeparator, followed directly
        // by cache.
        val cacheName = "${PhotoUtils.ensureTrailingSeparator(appFolderName)}cache"
        val cacheDirectory = File(cacheName)
        if (!cacheDirectory.exists()) {
            // mkdir creates only this last directory level, not any missing parents.
            cacheDirectory.mkdir()
        }
        // Both paths are published through CacheData for other code to read.
        CacheData.getInstance().appFolderPath = appFolderName
        CacheData.getInstance().cacheDirPath = cacheName
    }

    /**
     * A null or empty id makes no request. retryCount starts at 3 and is handed to both the filter
     * and the subscriber for later retries.
     */
    private fun loadRelevanceDeviceById(deviceUuid: String?, retryCount: Int = 3) {
        Debug.out("读取关联设备接口: $deviceUuid")
        if (!deviceUuid.isNullOrEmpty()) {
            // !!保证设备 UUID 非空的情况调用接口
            deviceUuid!!
            // The request runs on a new thread, while the filter, the map and the subscriber run
            // on the main thread.
            VideoCallApi().getDeviceRelationship(deviceUuid)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(RelevanceFilter(this, retryCount, deviceUuid))
                    .map(RelevanceExtractor)
                    .subscribe(RelevanceSubscriber(this, retryCount, deviceUuid))
        }
    }

    /**
     * Only responses with data pass. A retry is triggered only when a response arrives with null
     * data and a nonzero error_no. A null response, or null data with error_no 0, is dropped
     * without a retry.
     */
    private class RelevanceFilter(val app: App, val retryCount: Int, val deviceUuid: String) : Func1<StatusModel<RelevanceDevice>?, Boolean> {
        override fun call(t: StatusModel<RelevanceDevice>?): Boolean {
            if (t != null && t.data == null && t.error_no != 0) {
                // 重试
                retryCount.retry {
                    // retry hands its lambda a value, which becomes the retryCount of the next
                    // request.
                    app.loadRelevanceDeviceById(deviceUuid, it)
                }
            }
            return t?.data != null
        }
    }

    /**
     * The filter guarantees that data is non-null by the time this map runs.
     */
    private object RelevanceExtractor : Func1<StatusModel<RelevanceDevice>, RelevanceDevice?> {
        override fun call(t: StatusModel<RelevanceDevice>): RelevanceDevice? {
            return t.data
        }
    }

    private class RelevanceSubscriber(val app: App, val retryCount: Int, val deviceUuid: String) : BaseSubscriber<RelevanceDevice?>() {

        override fun onNext(t: RelevanceDevice?) {
            if (t != null) {
                // 关联设备请求成功, 设置关联设备
                val device = createDevice(t.friendly_name, t.host, t.manufacturer, t.udn)
                Debug.out("获取关联设备成功: device ---> ")
                device.log()
                // This replaces the cached device, and DeviceNumberSubscriber later compares
                // against it.
                DeviceCache.getInstance().device = device
                // 通知关联设备变化
                EventBus.getDefault().post(DeviceRelevanceChangeEvent(true))
                // 检查设备是否支持视频通话业务
                app.queryVideoCallSupport(device)
            }
        }

        /**
         * Errors get the base handling first and then the same retry path used for error
         * responses.
         */
        override fun handleError(errorMessage: ErrorMessage) {
            super.handleError(errorMessage)
            // 重试
            retryCount.retry {
                app.loadRelevanceDeviceById(deviceUuid, it)
            }
        }
    }

    /**
     * 获取支持视频通话设备的设备码
     */
    private fun queryVideoCallSupport(display: DeviceDisplay?) {
        // 如果设备支持视频通话, 则获取设备码
        val tvUuid = display?.tvUuid
        // A device code is requested only when the device has a non-empty tvUuid and
        // isSupportVideoCall is true.
        if (!tvUuid.isNullOrEmpty() && display != null && display.isSupportVideoCall) {
            tvUuid!!
            // Here filter and map come before the thread switches, so they run on the request
            // thread and only the subscriber runs on the main thread.
            VideoCallApi().uuidToDeviceCode(tvUuid)
                    .filter(DataPresentFilter)
                    .map(DataExtractor)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DeviceNumberSubscriber(tvUuid))
        }
    }

    /**
     * Holds the tvUuid that was queried so the result can be matched against the device cached
     * when it arrives.
     */
    private class DeviceNumberSubscriber(private val tvUuid: String) : BaseSubscriber<String?>() {

        /**
         * An empty or null code is logged but never stored.
         */
        override fun onNext(deviceNumber: String?) {
            // 接口请求成功
            Debug.out("设备码获取成功: deviceNumber ---> $deviceNumber")
            // 保存设备码数据
            if (deviceNumber.isNotEmpty()) {
                //保存设备码
                if (tvUuid == DeviceCache.getInstance().device?.tvUuid) {
                    // The cached device may have been replaced while the request ran. The code is
                    // written only if the cached device still has the queried tvUuid; otherwise it
                    // is discarded.
                    DeviceCache.getInstance().device?.deviceNumber = deviceNumber
                }
            }
        }
    }

    /**
     * Drops a null response or one without data, so DataExtractor only sees filled responses.
     */
    private object DataPresentFilter : Func1<StatusModel<String>?, Boolean> {
        override fun call(t: StatusModel<String>?): Boolean {
            return t != null && t.data != null
        }
    }

    /**
     * Unwraps the code string from a response that has already passed DataPresentFilter.
     */
    private object DataExtractor : Func1<StatusModel<String>, String?> {
        override fun call(t: StatusModel<String>): String? {
            return t.data
        }
    }
}
