/*
 * Holds the app's two IM clients and controls the order in which they log in. init sets up the SDK
 * once, registers the custom message types, the client event handler and the global message
 * handler, then opens the device client under the installation id. Its callback always calls
 * syncLoginClient, which opens, replaces or closes the account client to match the logged-in uid.
 * SwitchAccount events from EventBus rerun that sync on the main thread, and client status
 * listeners are kept by ClientEventHandler.
 */
package com.mineza.xiaoyue.im

import android.app.Activity
import android.content.Context
import com.avos.avoscloud.AVInstallation
import com.avos.avoscloud.AVOSCloud
import com.avos.avoscloud.PushService
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageManager
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.SwitchAccount
import com.mineza.xiaoyue.im.callback.ConversationIdCallback
import com.mineza.xiaoyue.im.handler.ClientEventHandler
import com.mineza.xiaoyue.im.handler.ConversationMessageHandler
import com.mineza.xiaoyue.im.listener.ClientStatusListener
import com.mineza.xiaoyue.im.message.AIMessage
import com.mineza.xiaoyue.im.message.CallMessage
import com.mineza.xiaoyue.im.message.DeviceHintMessage
import com.veltetia.util.Debug
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * IM 管理：两个客户端
 * - client：设备客户端，id 为本机安装 id (installationId / deviceId)，与电视 (大耳朵) 会话
 * - loginClient：账号客户端，id 为登录用户 uid (clientId)，与好友会话、视频通话信令
 */
class IMManager private constructor() {

    companion object {
        private const val APP_ID = "YOUR_LEANCLOUD_APP_ID"
        private const val APP_KEY = "YOUR_LEANCLOUD_APP_KEY"

        /**
         * Created eagerly with the class; getInstance returns this same object for Java callers.
         */
        @JvmField
        val instance = IMManager()

        @JvmStatic
        fun getInstance() = instance
    }

    /** 账号在别处登录后置为 true，退出登录或账号客户端重新登录成功后清除 */
    var isClientOffline: Boolean = false

    /** 设备客户端登录成功后的 id (本机安装 id) */
    var installationId: String? = null
        private set

    /**
     * Alias of installationId, null until the device client has opened once.
     */
    val deviceId: String?
        get() = installationId

    /** 设备客户端 */
    var client: AVIMClient? = null
        private set

    /** 账号客户端 */
    var loginClient: AVIMClient? = null
        private set

    /**
     * Null until the account client has opened, and also while a replacement client is still
     * opening.
     */
    val clientId: String?
        get() = loginClient?.clientId

    /** 全局消息接收器 (大耳朵页面设置监听) */
    var messageHandler: ConversationMessageHandler? = null
        private set

    private val clientEventHandler = ClientEventHandler()

    private var initialized = false

    /**
     * True only after an account client has opened successfully, and false between closing an old
     * one and opening the new one.
     */
    fun isLoggedIn(): Boolean = loginClient != null

    /**
     * 初始化 SDK 并登录设备客户端，登录结果 (设备 id) 交给 eventHandler；之后按账号状态登录账号客户端。
     * 可重复调用：SDK 只初始化一次，设备客户端未登录时重新登录。
     * useSignatureFactory: the in-process IM service needs no login signature.
     */
    fun init(context: Context, useSignatureFactory: Boolean = false, eventHandler: ConversationIdCallback? = null) {
        // EventBus throws if the same subscriber registers twice, so this block runs only once.
        // Later calls skip straight to opening the device client.
        if (!initialized) {
            initialized = true
            AVOSCloud.initialize(context, APP_ID, APP_KEY)
            // 注册自定义消息类型
            AVIMMessageManager.registerAVIMMessageType(CallMessage::class.java)
            // Registered before any client opens, so received messages of these kinds are built as
            // these classes.
            AVIMMessageManager.registerAVIMMessageType(AIMessage::class.java)
            AVIMMessageManager.registerAVIMMessageType(DeviceHintMessage::class.java)
            AVIMClient.setClientEventHandler(clientEventHandler)
            messageHandler = ConversationMessageHandler().also {
                AVIMMessageManager.registerMessageHandler(AVIMMessage::class.java, it)
            }
            EventBus.getDefault().register(this)
        }
        val id = AVInstallation.getCurrentInstallation().installationId
        AVIMClient.getInstance(id).open(object : AVIMClientCallback() {
            override fun done(avimClient: AVIMClient?, e: AVIMException?) {
                Debug.out("IMManager.init: 设备客户端登录 ---> $id, error ---> ${e?.message}")
                // On failure, client and installationId keep their earlier values, so eventHandler
                // may get a stale or null id along with the error.
                if (e == null) {
                    client = avimClient
                    installationId = avimClient?.clientId
                }
                eventHandler?.onDone(installationId, e)
                // Runs after both success and failure, so the account client follows every device
                // login attempt.
                syncLoginClient()
            }
        })
    }

    /**
     * 账号客户端跟随登录账号：登录则以 uid 登录，注销则退出
     */
    fun syncLoginClient() {
        val uid = if (AccountManager.getInstance().isLoggedIn) AccountManager.getInstance().user?.uid else null
        val current = loginClient
        // If the same uid is already open there is nothing to do, for example after a
        // SwitchAccount event that keeps user A. Switching from A to B closes A and opens B.
        if (current != null && current.clientId == uid) {
            return
        }
        if (current != null) {
            // Cleared before close so that isLoggedIn and clientId report no account client at
            // once.
            loginClient = null
            current.close(null)
        }
        if (uid.isNullOrEmpty()) {
            isClientOffline = false
            return
        }
        AVIMClient.getInstance(uid).open(object : AVIMClientCallback() {
            override fun done(avimClient: AVIMClient?, e: AVIMException?) {
                Debug.out("IMManager.syncLoginClient: 账号客户端登录 ---> $uid, error ---> ${e?.message}")
                // A failed open leaves loginClient null and isClientOffline unchanged.
                if (e == null) {
                    loginClient = avimClient
                    isClientOffline = false
                }
            }
        })
    }

    fun addClientListener(listener: ClientStatusListener) {
        clientEventHandler.addListener(listener)
    }

    fun removeClientListener(listener: ClientStatusListener) {
        clientEventHandler.removeListener(listener)
    }

    /**
     * 推送默认打开的页面
     */
    fun setPushCallback(context: Context, cls: Class<out Activity>) {
        PushService.setDefaultPushCallback(context, cls)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchAccount(event: SwitchAccount) {
        syncLoginClient()
    }
}
