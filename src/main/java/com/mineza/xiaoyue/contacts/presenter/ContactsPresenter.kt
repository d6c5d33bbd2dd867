/*
 * Connects a contacts screen to the associated TV device: it checks Wi-Fi and device state, sets
 * up a key remoter and a socket sender for the device, and opens an IM conversation with the TV's
 * client id. The host calls onCreate, onResume and onDestroy. checkConnection returns a graded
 * code (1, 2, 3, 4 or 200), and that code decides which of the remoter and the conversation get
 * built. The device, remoter, sender and conversation fields are shared state that reset clears
 * together. Incoming IM messages, history pages, hints and AI replies all go to the attached
 * UnreadMessageView.
 */
package com.mineza.xiaoyue.contacts.presenter

import android.content.Context
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.host
import com.veltetia.upnp.tvUuid
import com.veltetia.upnp.tvVersion
import com.veltetia.upnp.uuid
import com.veltetia.upnp.isHasUuid
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageOption
import com.avos.avoscloud.im.v2.AVIMTypedMessage
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback
import com.cyveto.utils.NetworkUtils
import com.mineza.xiaoyue.api.BaseSubscriber
import com.mineza.xiaoyue.api.impl.VideoCallApi
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.network.NetworkManager
import com.mineza.xiaoyue.common.network.NetworkReceiver
import com.mineza.xiaoyue.common.isListNotEmpty
import com.mineza.xiaoyue.common.printError
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.contacts.presenter2.UnreadMessageView
import com.mineza.xiaoyue.im.IMManager
import com.mineza.xiaoyue.im.ImMessageHelper
import com.mineza.xiaoyue.im.callback.TypedConversationCallback
import com.mineza.xiaoyue.im.message.AIMessage
import com.mineza.xiaoyue.im.message.DeviceHintMessage
import com.mineza.xiaoyue.remoter.SenderImpl
import com.mineza.xiaoyue.remoter.SocketSender
import com.mineza.xiaoyue.remoter.getRemoterSender
import com.mineza.xiaoyue.remoter.key.KeyRemoter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@Suppress("DEPRECATION")
class ContactsPresenter(val context:Context) : BasePresenter2<UnreadMessageView>(), NetworkReceiver.NetworkChangeListener, TypedConversationCallback<AVIMMessage> {

    private val deviceApi by lazy { VideoCallApi() }

    /**
     * Mirrors conversation?.conversationId and is copied into DeviceCache whenever it is set or
     * reset.
     */
    private var conversationId:String? = null
    private var conversation:AVIMConversation? = null
    private var remoter: KeyRemoter? = null
    private var socketSender: SocketSender? = null
    /**
     * The device these fields were built for; onResume compares it with DeviceCache to detect a
     * switch.
     */
    private var device: DeviceDisplay? = null
    private fun getClient():AVIMClient? {
        return IMManager.instance.client
    }


    /**
     * Runs the startup steps in order: network and IM listeners, the first hint, the
     * recommendation request, then device setup.
     */
    fun onCreate() {
        //网络检测
        NetworkManager.instance.addListener(this)
        //im检测
        Debug.out("BigearPresenter.onCreate: client ---> ${getClient()}")
        IMManager.instance.messageHandler?.setListener(this)

        showHint(6)
        loadAiRecommends()

        //设备检测
        device = DeviceCache.instance.device
        val code = checkConnection {
            getView()?.showWarning(it)
        }
        // Codes above 2 mean a device is cached. Codes above 3 (4 or 200) mean it is connected, so
        // the remoter can be built. Only 200, where the device has a uuid, allows a conversation.
        if (code > 2) {
            if (code > 3) {
                initRemoterSender()
            }
            if (code == 200) {
                createConversation()
            }
        }
    }

    /**
     * If the cached device has the same uuid and host, only the missing remoter or conversation is
     * built. Otherwise everything is reset and rebuilt for the new device under the same code
     * rules as onCreate.
     */
    fun onResume() {
        Debug.out("BigearPresenter.onResume: $device ---> ${DeviceCache.instance.device}")
        //更新网络
        val code = checkConnection {
            getView()?.showWarning(it)
        }
        //更新设备
        if (device?.uuid == DeviceCache.instance.device?.uuid
         && device?.host == DeviceCache.instance.device?.host) {
            if (code > 3) {
                if (socketSender == null) {
                    initRemoterSender()
                }
            }
            if (code == 200) {
                if (conversation == null) {
                    createConversation()
                }
            }
        } else {
            // Clears the old conversation and sender before device is replaced, so nothing keeps
            // talking to the previous TV.
            reset()
            // The list is cut to the hints only when the uuid changes; a host change alone keeps it.
            if (device?.uuid != DeviceCache.instance.device?.uuid) {
                getView()?.keepOnlyHints()
            }
            device = DeviceCache.instance.device
            if (code > 2) {
                if (code > 3) {
                    initRemoterSender()
                }
                if (code == 200) {
                    createConversation()
                }
            }
        }
    }

    fun onDestroy() {
        NetworkManager.instance.removeListener(this)
        IMManager.instance.messageHandler?.clearListener()
        reset()
    }

    /**
     * Also writes null into DeviceCache.conversationId, so other readers stop using the old
     * conversation.
     */
    private fun reset() {
        conversationId = null
        conversation = null
        remoter = null
        socketSender = null
        DeviceCache.instance.conversationId = conversationId
    }

    private fun initRemoterSender() {
        Debug.out("BigearPresenter.initRemoterSender: ")
        // Shares one sender between the KeyRemoter, the global SenderImpl.sender and socketSender;
        // the last is non-null only when the sender is a SocketSender.
        val sender = device?.getRemoterSender()
        remoter = KeyRemoter(sender)
        SenderImpl.sender = sender
        socketSender = sender as? SocketSender
    }

    /**
     * Asynchronous: conversation and conversationId stay null until the callback succeeds.
     * Meanwhile onResume may call this again, because conversation is still null. On error, no
     * state changes.
     */
    private fun createConversation() {
        Debug.out("BigearPresenter.getConversation: ${getClient()?.clientId}")
        // The single member is the TV's uuid; a null device gives a list holding null.
        val clientIds = listOf(device?.tvUuid)
        val name = "大耳朵_${device?.friendlyName}"
        getClient()?.createConversation(clientIds, name, null, false, true, object : AVIMConversationCreatedCallback() {
            override fun done(avimConversation: AVIMConversation?, e: AVIMException?) {
                if (e == null) {
                    conversation = avimConversation
                    conversationId = avimConversation?.conversationId
                    // Marks the conversation read as soon as it opens.
                    conversation?.read()
                    DeviceCache.instance.conversationId = conversationId
                } else {
                    e.printError("getConversion() 错误")
                }
            }
        })
    }

    /**
     * Drops messages from any other conversation, and all messages while the connection code is
     * not 200. Accepted messages mark the conversation read before the view gets them.
     */
    override fun onDone(message: AVIMMessage?, conversation: AVIMConversation?) {
        if (message != null && conversation?.conversationId == conversationId && isReady()) {
            conversation?.read()
            getView()?.onMessageReceived(message)
        }
    }

    /**
     * Loads 40 messages per page. With no startMessage this is the latest page, and the second
     * argument of showMessages is true. Otherwise the query is anchored at that message's id and
     * timestamp.
     */
    fun loadHistory(startMessage: AVIMMessage?) {
        Debug.out("BigearPresenter.getHistory: ")
        if (conversation != null && isReady()) {
            val callback = object : AVIMMessagesQueryCallback() {
                override fun done(list: MutableList<AVIMMessage>?, e: AVIMException?) {
                    // The view's refresh indicator is stopped on every path, including errors and
                    // empty results.
                    getView()?.stopRefreshing()

                    if (e == null) {
                        if (list.isListNotEmpty()) {
                            getView()?.showMessages(list!!, startMessage == null)
                        }
                    } else {
                        e.printError("queryMessages() 错误")
                    }
                }
            }
            if (startMessage == null) {
                conversation?.queryMessages(40, callback)
            } else {
                conversation?.queryMessages(startMessage.messageId, startMessage.timestamp, 40, callback)
            }
        } else {
            getView()?.stopRefreshing()
        }
    }


    /**
     * 重新发送有问题的消息
     */
    fun resendMessage(message: AVIMMessage) {
        Debug.out("重新发送 ------------------------>: ")
        val textMessage = message as AVIMTypedMessage
        // Only failed messages that belong to the current conversation are sent again; anything
        // else is ignored.
        if (textMessage.messageStatus == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed &&
                textMessage.conversationId == conversationId) {
            val messageOption = AVIMMessageOption()
            messageOption.setReceipt(true)
            conversation?.sendMessage(message, messageOption, object : AVIMConversationCallback() {
                override fun done(e: AVIMException?) {
                    getView()?.refreshMessages()
                    e.printError("resendMessage() 错误")
                }
            })
            // Refreshes at once so the new status shows, and again in the callback when the send
            // finishes.
            getView()?.refreshMessages()
        }
    }

    /**
     * 在本地显示并发送AI文字消息
     */
    fun sendAiMessage(text: String) {
        Debug.out("sendAiMessage: text ---> $text")
        //1.本地消息机器人状态
        val textMessage = AIMessage()
        textMessage.setText(text)
        ImMessageHelper.setTextMessageSourcePhone(textMessage)
        // The message is shown locally before the upload, so it appears even when conversation is
        // null and nothing is sent.
        getView()?.onMessageReceived(textMessage)
        //2.上传文字
        val imMessageOption = AVIMMessageOption()
        imMessageOption.setReceipt(true)
        conversation?.sendMessage(textMessage, imMessageOption, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                getView()?.refreshMessages()
                e.printError("sendImageMessage() 错误")
            }
        })
    }

    /**
     * The second flag sent to the API is the inverse of isPositive. The message's own text goes
     * with the request and response texts, which are null when those messages are absent.
     */
    fun sendAiRequest(isPositive: Boolean, message: AVIMMessage, requestMessage: AVIMMessage?, responseMessage: AVIMMessage?) {
        deviceApi.reportNegativePush(
                device?.tvUuid, !isPositive,
                ImMessageHelper.getMessageText(message),
                requestMessage?.let { ImMessageHelper.getMessageText(it) },
                responseMessage?.let { ImMessageHelper.getMessageText(it) })
                .filter { it != null && it.data != null }
                .map { it.data }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<String>() {
                    override fun onNext(t: String?) {
                        // Only an AIMessage has its mode switched, and only after the server
                        // returns non-null data.
                        if (message is AIMessage) {
                            message.mode = AIMessage.MODE_ALTERNATE
                            getView()?.refreshMessages()
                        }
                    }
                })
    }


    /**
     * Sends only when checkConnection returns 200, otherwise the warning is shown as a toast.
     */
    fun sendVoiceStart() {
        runWhenReady {
            remoter?.sendVoiceStart(device.tvVersion)
        }
    }

    fun sendVoice(msg: String?, isCancel:Boolean = false, isInput:Boolean = false) {
        runWhenReady {
            if (isInput) {
                remoter?.sendInputVoice(msg, device.tvVersion)
            } else {
                remoter?.sendVoice(msg, device.tvVersion, isCancel)
            }
        }
    }

    /**
     * Unlike isReady, this passes the connection message to showToast, so the user sees why
     * nothing was sent.
     */
    private fun runWhenReady(action:() -> Unit) {
        val code = checkConnection { showToast(it) }
        if (code == 200) {
            action()
        }
    }

    /**
     * Joins the words into one quoted, newline-separated string: words a and b become "a" and "b"
     * on two lines. An empty or null response is filtered out, so onNext never fires.
     */
    private fun loadAiRecommends() {
        deviceApi.getAiRecommends()
            .filter { it != null && it.data.isListNotEmpty() }
            .map { it.data }
            .flatMap { Observable.from(it) }
            .map { "\"${it.word}\"" }
            .reduce { t, u -> "$t\n$u" }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<String>() {
                override fun onNext(t: String?) {
                    Debug.out("onNext: t ---> $t")
                    // Returns when no view is attached. The hints are added only when the hint
                    // count is exactly 1.
                    val hintCount = getView()?.getHintCount() ?: return
                    if (hintCount == 1) {
                        showHint(7, t)
                        showHint(8)
                    }
                }
            })
    }




    /**
     * Wraps the hint code and optional payload in a DeviceHintMessage stamped with the current
     * time and pushes it to the view like any received message.
     */
    fun showHint(what:Int, payload:String? = null) {
        val message = DeviceHintMessage(what)
        message.setTimestamp(System.currentTimeMillis())
        message.payload = payload
        getView()?.onMessageReceived(message)
    }


    /**
     * Checks run in a fixed order, so the first failing one wins. No Wi-Fi gives 1 even with a
     * device cached, and a connected device without a uuid gives 4. On success the callback gets
     * null, which callers use to clear the warning.
     */
    private fun checkConnection(callback:(String?)->Unit):Int {
        return when {
            !NetworkUtils.isWifiConnected(context) -> {
                callback("网络异常，请检查WIFI是否连接")
                1
            }
            DeviceCache.instance.device == null -> {
                callback("请先关联设备")
                2
            }
            !DeviceCache.instance.isConnected -> {
                callback(if (DeviceCache.instance.isSearching) "设备搜索中..." else "你与关联的设备不在同一WiFi下")
                3
            }
            !DeviceCache.instance.device.isHasUuid -> {
                callback("TV软件版本过低，您将无法收到来自大耳朵的消息")
                4
            }
            else -> {
                callback(null)
                200
            }
        }
    }

    /**
     * Runs the same checks silently, with no warning or toast.
     */
    private fun isReady():Boolean {
        val code = checkConnection {}
        return code == 200
    }

    override fun onNetworkChanged(state: Int, type: Int) {
        // A non-zero state triggers a new load of the recommendations, under the same hint-count
        // rule as onNext.
        if (state != 0) {
            val hintCount = getView()?.getHintCount() ?: return
            if (hintCount == 1) {
                loadAiRecommends()
            }
        }
    }



}
