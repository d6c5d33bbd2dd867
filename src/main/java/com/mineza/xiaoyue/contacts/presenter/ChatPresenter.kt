/*
 * Drives a chat screen with one peer `User`. It finds or creates the IM conversation, loads
 * history together with locally cached failed sends, sends text and image messages, and keeps the
 * conversation's from/to attributes filled in. Alongside the chat it drives a remote-control
 * channel to the device cached for that peer. Through that channel it sends voice commands, and
 * each status reply either inserts a device hint message, starts a video call or shows a toast.
 * Sending, querying and attribute updates all go through the nullable `conversation`, so
 * `loadConversation` must complete first, and voice calls reach a device only after `initRemoter`.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.log
import com.veltetia.upnp.tvVersion
import com.veltetia.upnp.model.DeviceDisplay
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageOption
import com.avos.avoscloud.im.v2.AVIMReservedMessageType
import com.avos.avoscloud.im.v2.AVIMTypedMessage
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.cache.ConversationCache
import com.mineza.xiaoyue.cache.MessageCache
import com.mineza.xiaoyue.cache.UserCache
import com.mineza.xiaoyue.common.base.mvp.BasePresenter2
import com.mineza.xiaoyue.common.isListEmpty
import com.mineza.xiaoyue.common.isNotEmpty
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.printError
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.common.toJsonWithRemark
import com.mineza.xiaoyue.contacts.ChatMessageHandler
import com.mineza.xiaoyue.contacts.presenter2.ChatView
import com.mineza.xiaoyue.im.ConversationChangeEvent
import com.mineza.xiaoyue.im.IMManager
import com.mineza.xiaoyue.im.ImMessageHelper
import com.mineza.xiaoyue.im.message.AIMessage
import com.mineza.xiaoyue.im.message.DeviceHintMessage
import com.mineza.xiaoyue.im.utils.NotificationHelper
import com.mineza.xiaoyue.remoter.OnMessageListener
import com.mineza.xiaoyue.remoter.RemoterExtends
import com.mineza.xiaoyue.remoter.SenderImpl
import com.mineza.xiaoyue.remoter.SenderStatus
import com.mineza.xiaoyue.remoter.SocketSender
import com.mineza.xiaoyue.remoter.key.KeyRemoter
import com.mineza.xiaoyue.remoter.model.RemoteInfo
import com.mineza.xiaoyue.remoter.model.RemoteStatus
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import java.io.File
import java.util.Date

/**
 * `user` and `conversationId` are mutable so that `bindUser` can retarget the same presenter; a
 * null `conversationId` makes `loadConversation` create a conversation.
 */
class ChatPresenter(
    private var user: User,
    private var conversationId: String? = null
) : BasePresenter2<ChatView>() {

    /**
     * Set only by `loadConversation`; while it is null every send, query and attribute update here
     * quietly does nothing.
     */
    private var conversation: AVIMConversation? = null
    /**
     * `remoter`, `socketSender` and `device` are filled by `initRemoter` from the `DeviceCache`
     * entry for `user.uid`.
     */
    private var remoter: KeyRemoter? = null
    private var socketSender: SocketSender? = null
    private var device: DeviceDisplay? = null

    /**
     * Read at construction and again in `bindUser`; if it is null, `loadConversation` neither
     * looks up nor creates anything.
     */
    private var client: AVIMClient? = IMManager.instance.loginClient
    /**
     * Registered in `onConversationReady` and unregistered in `release`.
     */
    private val messageHandler by lazy { ChatMessageHandler(this) }
    private var currentUser: User? = AccountManager.getInstance().user
    private val userApi by lazy(mode = LazyThreadSafetyMode.NONE) { UserApi() }

    /**
     * Handed to `KeyRemoter.setCallBack` in `initRemoter`, so it receives the device channel's
     * open, reply and failure events.
     */
    private val messageListener = object : OnMessageListener {
        override fun onOpen() {
            Debug.out("WebSocket is open")
        }

        override fun onMessage(message: String?) {
            Debug.out("onMessage: message ---> $message")
            // The reply is a `RemoteStatus` JSON whose `data` is itself a `RemoteInfo` JSON; a
            // null message or a failed parse ends handling without any feedback.
            message?.let { GsonUtils.fromJson(it, RemoteStatus::class.java) }?.also { status ->
                if (status.status == 200 && status.data.isNotEmpty()) {
                    GsonUtils.fromJson(status.data, RemoteInfo::class.java)?.let { remoteInfo ->
                        when {
                            remoteInfo.video_chat_vn.isNullOrEmpty() -> {
                                showDeviceHint(4)
                            }
                            remoteInfo.uid.isNullOrEmpty() || remoteInfo.uid == "-1" -> {
                                showDeviceHint(5)
                            }

                            UserCache.getInstance().hasUser(remoteInfo.uid) -> {
                                val user = UserCache.getInstance().getUser(remoteInfo.uid)
                                view?.startVideoCall(user)
                            }
                            else -> {
                                showToast("对方还不是您的好友，请先添加好友")
                            }
                        }
                    }
                } else if (status.status == 400) {
                    showToast(status.errMsg ?: "请求错误")
                }
            }
        }

        // Channel failure adds the same hint type 2 that `runWhenConnected` adds when no device is
        // known.
        override fun onFailure(e: Throwable?) {
            Debug.out("onFailure: {Thread.currentThread().name} ---> ${Thread.currentThread().name}")
            showDeviceHint(2)
        }
    }

    /**
     * Passes the current id to `NotificationHelper` as is, which is null until a conversation has
     * been resolved or created.
     */
    fun markRead() {
        NotificationHelper.addActiveKey(conversationId)
    }

    fun unmarkRead() {
        NotificationHelper.removeActiveKey(conversationId)
    }

    /**
     * `bindUser` calls this before switching peers, so `user.uid` here is still the previous
     * peer's and its cached device is the one removed.
     */
    fun release() {
        messageHandler.unregister()
        if (view?.isFriendChat() == false) {
            // The cached device is removed only when view.isFriendChat() is false.
            DeviceCache.instance.remove(user.uid)
        }
    }

    fun getConversationId(): String? {
        return conversationId
    }

    /**
     * Only resets state; the caller must run `loadConversation` and `initRemoter` again to reach
     * the new peer's conversation and device.
     */
    fun bindUser(user: User, conversationId: String?) {
        release()
        this.user = user
        this.client = IMManager.instance.loginClient
        this.currentUser = AccountManager.getInstance().user
        this.conversationId = conversationId
        conversation = null
    }

    /**
     * With an id, the conversation is taken from the client; with no id, or when the lookup yields
     * null, a new conversation is created.
     */
    fun loadConversation() {
        Debug.out("ChatPresenter.getConversation: ")
        conversationId?.let {
            conversation = client?.getConversation(it)
            Debug.out("getConversation: conversation ---> $conversation")
            if (conversation != null) {
                onConversationReady()
            } else {
                // Clearing the id sends the recursive call into the create branch, so this
                // recursion is at most one level deep.
                conversationId = null
                loadConversation()
            }
        } ?: run {
            // When the peer is the signed-in user, a fixed second member id is added so that the
            // member list is not just the user alone.
            val members = if (user.uid == currentUser?.uid) {
                listOf(user.uid, "88888888_super")
            } else {
                listOf(user.uid)
            }
            // If `currentUser` is null, the string template yields the literal text "null" before
            // the ampersand.
            val name = "${currentUser?.nickname}" + "&" + "${user.nickname}"

            // On error the failure is only logged and the view is never told, so it gets no
            // `getConversationSuccess`.
            client?.createConversation(
                members, name, ImMessageHelper.buildFromToAttrs(currentUser, user), false, true,
                object : AVIMConversationCreatedCallback() {
                    override fun done(conv: AVIMConversation?, error: AVIMException?) {
                        if (error == null) {
                            conversation = conv
                            conversationId = conv?.conversationId
                            onConversationReady()
                        } else {
                            error.printError("getConversion() 错误")
                        }
                    }
                })
        }
    }

    /**
     * Marks the conversation active, zeroes its cached unread count, marks it read on the server
     * and starts the message handler before the view is told the id.
     */
    private fun onConversationReady() {
        NotificationHelper.addActiveKey(conversationId)
        ConversationCache.getInstance().updateUnreadCount(conversation?.conversationId, 0)
        conversation?.read()
        Debug.out("getConversationSuccess: I am read the message ---> true")
        messageHandler.register()
        view?.getConversationSuccess(conversationId)
    }

    /**
     * A null `from` loads the newest 40 messages and merges cached ones; otherwise it pages 40
     * older messages from that message's id and timestamp.
     */
    fun loadMessages(from: AVIMMessage?) {
        if (from == null) {
            conversation?.queryMessages(40, object : AVIMMessagesQueryCallback() {
                override fun done(list: MutableList<AVIMMessage>?, error: AVIMException?) {
                    view?.onRefreshComplete()
                    if (error == null) {
                        // A null server list becomes empty so that the cached items can still be
                        // shown.
                        var result: MutableList<AVIMMessage> = list ?: arrayListOf()

                        // Cached image items whose local file is gone are removed from the cache and skipped
                        val cacheList: ArrayList<AVIMMessage> = MessageCache.getInstance()
                            .getMessages(conversationId)?.let { list ->
                                list.filter {
                                    // An image item counts as deleted when its path is blank or
                                    // its file is missing; such items are pruned from
                                    // `MessageCache` during the filter, so each first-page load
                                    // also cleans the cache.
                                    val deleted: Boolean =
                                        it.messageType == AVIMReservedMessageType.ImageMessageType.type && (it.path.isNullOrBlank() || !File(
                                            it.path
                                        ).exists())
                                    if (deleted) {
                                        MessageCache.getInstance()
                                            .deleteMessage(conversationId, it)
                                    }
                                    deleted.not()
                                }
                            }?.mapNotNull {
                                ImMessageHelper.toAVIMMessage(it)
                            } as? ArrayList<AVIMMessage> ?: arrayListOf()

                        Debug.out("queryMessages: cacheList ---> $cacheList")
                        // Cached items are appended after the server page rather than merged by
                        // time. For example, 40 server messages and 2 cached failed sends give 42
                        // items with those two last.
                        if (result.isListEmpty()) {
                            result = cacheList
                        } else {
                            result.addAll(cacheList)
                        }
                        // With nothing from either source the view gets no `showMessages`, only
                        // the `onRefreshComplete` call from above.
                        if (result.isNotEmpty()) {
                            // Passes `true` for this first-page path; the older-page path below
                            // passes `false`.
                            view?.showMessages(result, true)
                        }
                    } else {
                        error.printError("queryMessages() 错误")
                    }
                }
            })
        } else {
            conversation?.queryMessages(
                from.messageId,
                from.timestamp,
                40,
                object : AVIMMessagesQueryCallback() {
                    override fun done(list: MutableList<AVIMMessage>?, error: AVIMException?) {
                        view?.onRefreshComplete()
                        if (error == null && list != null && list.isNotEmpty()) {
                            view?.showMessages(list, false)
                        } else {
                            error.printError("queryMessages() 错误")
                        }
                    }
                })
        }
    }

    /**
     * Stores `user`'s JSON under `attr.<role>`, with the role taken from
     * `getUserRoleInConversation`. When the opposite side's attribute is missing, it is filled
     * with `currentUser`. For example, role "from" with no `attr.to` writes `currentUser` to
     * `attr.to`.
     */
    fun updateAttributes(user: User) {
        val role = conversation?.let {
            ImMessageHelper.getUserRoleInConversation(it, user)
        }
        conversation?.set("attr.$role", user.toJsonWithRemark())

        when {
            role == "from" && conversation?.let {
                ImMessageHelper.isConversationAttributeMissing(
                    it,
                    "to"
                )
            } == true -> {
                conversation?.set("attr.to", currentUser?.toJsonWithRemark())
            }
            role == "to" && conversation?.let {
                ImMessageHelper.isConversationAttributeMissing(
                    it,
                    "from"
                )
            } == true -> {
                conversation?.set("attr.from", currentUser?.toJsonWithRemark())
            }
        }

        // Pushes the changed attributes in the background; success is reported by
        // `ConversationAttrsCallback` through EventBus.
        conversation?.updateInfoInBackground(ConversationAttrsCallback())
    }

    /**
     * Stops with a toast when an image message's local file is gone, since it cannot be uploaded
     * again.
     */
    fun resendMessage(message: AVIMMessage) {
        Debug.out("重新发送 ------------------------>: ")
        if (message is AVIMImageMessage) {
            if (message.localFilePath.isNullOrBlank() || !File(message.localFilePath).exists()) {
                Toast.show("文件已被删除")
                return
            }
        }
        val typedMsg = message as AVIMTypedMessage
        // The cache item is built from the message before the resend, so the entry removed on
        // success is the one stored when the send failed.
        val cacheItem = ImMessageHelper.toMessageItem(typedMsg)

        // Only messages in the failed state and belonging to this conversation are resent; any
        // other message is left alone.
        if (typedMsg.messageStatus == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed && typedMsg.conversationId == conversationId) {
            val options = AVIMMessageOption().apply { setReceipt(true) }
            conversation?.sendMessage(message, options, object : AVIMConversationCallback() {
                override fun done(e: AVIMException?) {
                    view?.refreshMessageStatus()
                    e.printError("resendMessage() 错误")
                    if (e == null) {
                        MessageCache.getInstance().deleteMessage(conversationId, cacheItem)
                    }
                }
            })
            // refreshMessageStatus runs right away and again when the send completes.
            view?.refreshMessageStatus()
        }
    }

    /**
     * The message is shown and the summary updated before sending. On failure it is stored in
     * `MessageCache`, so the next first-page `loadMessages` shows it again.
     */
    fun sendText(text: String) {
        val msg = AVIMTextMessage()
        msg.setText(text)
        ImMessageHelper.setTextMessageSourcePhone(msg)
        // The extra marking applies only when the view reports its own TV chat; the source-phone
        // and user fields are always set.
        if (view?.isOwnTvChat() == true) {
            ImMessageHelper.markTextMessageAsXiaoyue(msg)
        }
        currentUser?.let { ImMessageHelper.setTextMessageUser(msg, it) }
        appendMessage(msg)
        val options = AVIMMessageOption().apply { setReceipt(true) }
        conversation?.sendMessage(msg, options, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                view?.refreshMessageStatus()
                e?.let {
                    it.printError("sendImageMessage() 错误")
                    MessageCache.getInstance().addMessage(conversationId, msg)
                }
            }
        })
    }

    /**
     * `filePath` is used when present and `imgPath` otherwise; the placeholder text is what
     * `appendMessage` writes into the conversation summary.
     */
    fun sendImage(filePath: String?, imgPath: String) {
        val msg = AVIMImageMessage(filePath ?: imgPath)
        msg.setText("[图片]")
        currentUser?.let { ImMessageHelper.setFileMessageUser(msg, it) }
        appendMessage(msg)
        val options = AVIMMessageOption().apply { setReceipt(true) }
        conversation?.sendMessage(msg, options, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                view?.refreshMessageStatus()
                if (e != null) {
                    e.printError("sendImageMessage() 错误")
                    MessageCache.getInstance().addMessage(conversationId, msg)
                }
            }
        })
    }

    /**
     * Runs before each send so the message appears immediately, whatever the send result.
     */
    private fun appendMessage(message: AVIMMessage) {
        view?.addMessage(message)
        // The conversation summary is updated only when view.isFriendChat() is true.
        if (view?.isFriendChat() == true) {
            ConversationCache.getInstance()
                .update(conversationId, user.uid, ImMessageHelper.getMessageText(message))
        }
    }

    /**
     * Builds a local-only hint stamped with the current time; it is added to the view but never
     * sent.
     */
    fun showDeviceHint(type: Int) {
        val msg = DeviceHintMessage(type)
        msg.timestamp = Date().time
        view?.addMessage(msg)
    }

    fun checkFriend(): Boolean {
        // Returns true without checking friendship whenever view.isFriendChat() is not true.
        return if (view?.isFriendChat() == true) {
            val isFriend = UserCache.getInstance().hasUser(user.uid)
            if (!isFriend) {
                showToast("对方还不是您的好友，请先添加好友")
            }
            isFriend
        } else {
            true
        }
    }

    /**
     * Calls `UserApi` asynchronously. A success shows the returned text as a toast, switches
     * `aiMessage` to `MODE_ALTERNATE` and refreshes the view.
     */
    fun reportOpposeResult(convId: String?, query: AVIMTextMessage?, aiMessage: AIMessage) {
        userApi.reportOpposeResult(convId, query, aiMessage)
            .enqueue(object : ApiCallback<String>() {
                override fun onSuccess(
                    call: Call<StatusModel<String>>?,
                    result: String?
                ) {
                    Toast.show(result)
                    // MODE_ALTERNATE is set only on success; error and failure leave aiMessage
                    // unchanged.
                    aiMessage.mode = AIMessage.MODE_ALTERNATE
                    view?.refresh()
                }

                override fun onError(code: Int, errorMsg: String) {
                    Toast.show(errorMsg)
                }

                override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
                    Toast.show("网络连接异常，请检查您的网络状态")
                }
            })
    }

    /**
     * Goes through `runWhenConnected`, so it may run later after a reconnect. With `isFromInput`
     * true, `sendInputVoice` is used and `isCancel` is ignored.
     */
    fun sendVoice(msg: String?, isCancel: Boolean = false, isFromInput: Boolean = false) {
        runWhenConnected {
            if (isFromInput) {
                remoter?.sendInputVoice(msg, device.tvVersion)
            } else {
                remoter?.sendVoice(msg, device.tvVersion, isCancel)
            }
        }
    }

    /**
     * Unlike `sendVoice`, it performs no connection check or reconnect and does nothing when no
     * device is known.
     */
    fun startVoice() {
        device ?: return
        remoter?.sendVoiceStart(device.tvVersion)
    }

    /**
     * Rebuilds the remote channel for the current `user.uid` from `DeviceCache`. The sender is
     * also stored in the shared `SenderImpl.sender`, and `socketSender` is set only when the
     * sender is a `SocketSender`.
     */
    fun initRemoter() {
        Debug.out("ChatPresenter.initRemoterSender: ")
        val cachedDevice = DeviceCache.instance.get(user.uid)
        // With no cached device for this uid, the previous user's device and remoter are dropped.
        device = cachedDevice
        remoter = null
        cachedDevice?.let {
            device = it
            val sender =
                device?.let { d ->
                    Debug.out("Chat页 当前设备信息: --->")
                    d.log()
                    RemoterExtends.getRemoterSender(d)
                }
            remoter = KeyRemoter(sender)
            remoter?.setCallBack(messageListener)
            SenderImpl.sender = sender
            socketSender = sender as? SocketSender
        }
    }

    fun getTvInfo() {
        remoter?.getTVInfo()
    }

    fun bindDlna() {
        device?.let { RemoterExtends.bindDlna(it) }
    }

    /**
     * Returns true only when `r` ran at once. With no device it adds hint 2 and returns false.
     * With a failed socket it starts a reconnect and returns false, and `r` runs later only once
     * the state reaches `OPEN`. A sender that is not a socket skips the status check.
     */
    fun runWhenConnected(r: () -> Unit): Boolean {
        if (device == null) {
            showDeviceHint(2)
            return false
        }

        if (socketSender?.senderStatus?.let { RemoterExtends.isFailure(it) } == true) {
            socketSender?.reconnect { state ->
                if (state == SenderStatus.CONNECTING) {
                    Debug.out("WebSocket重连中...")
                    showToast("连接中...")
                } else if (state == SenderStatus.OPEN) {
                    r()
                }
            }
            return false
        }
        r()
        return true
    }

    /**
     * Declared as a nested rather than inner class, so it keeps no reference to the presenter. A
     * successful update posts `ConversationChangeEvent(false)` on the default EventBus.
     */
    class ConversationAttrsCallback : AVIMConversationCallback() {
        override fun done(error: AVIMException?) {
            if (error == null) {
                Debug.out("done: updateConversationAttrs success ---> ")
                EventBus.getDefault().post(ConversationChangeEvent(false))
            } else {
                error.printError("updateConversationAttrs() error")
            }
        }
    }
}
