/*
 * Sends video-call signals from the signed-in account to another user, or to the account itself,
 * over LeanCloud instant messaging, with LeanCloud push, a cloud function and a REST call as side
 * channels. Each IM signal method first checks the IM login, then opens a conversation through
 * createConversation. It fills a CallMessage from createCallMessage with a title, an action code,
 * the caller uid, the target and a JSON user card, and hands it to sendMessage. The IM client, the
 * account user and remoteId are state shared by these signals, and remoteId becomes the authorize
 * value of call, answer and hang-up messages. Hang-up also asks which clients are online and sends
 * a server stop request when the target is not online or is the account itself.
 */
package com.mineza.xiaoyue.facetime

import com.veltetia.util.Debug
import com.avos.avoscloud.AVCloud
import com.avos.avoscloud.AVException
import com.avos.avoscloud.AVInstallation
import com.avos.avoscloud.AVPush
import com.avos.avoscloud.FunctionCallback
import com.avos.avoscloud.SendCallback
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMException
import com.avos.avoscloud.im.v2.AVIMMessageOption
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback
import com.avos.avoscloud.im.v2.callback.AVIMOnlineClientsCallback
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.VideoCallApi
import com.mineza.xiaoyue.cache.ConversationCache
import com.mineza.xiaoyue.common.copyBasic
import com.mineza.xiaoyue.common.model.PushCall
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.printError
import com.mineza.xiaoyue.im.ImMessageHelper
import com.mineza.xiaoyue.im.IMManager
import com.mineza.xiaoyue.im.MessageStatusChangeEvent
import com.mineza.xiaoyue.im.NewMessageEvent
import com.mineza.xiaoyue.im.message.CallMessage
import com.cyveto.utils.json.GsonUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

/**
 * user is the peer whose data goes into the conversation attributes built in createConversation
 * and into the peer check in postMessageEvent.
 */
class CallRecordImpl(val user: User?) : RemoteVideoCallback {

    /**
     * Read once when the object is built, so a later IM login or logout is not seen here; with a
     * null client, conversation creation and online queries do nothing and no callback fires.
     */
    private val imClient: AVIMClient? = IMManager.getInstance().loginClient

    /**
     * Also read once at construction; a null account leaves uid and nickname null in messages,
     * conversation names and pushes.
     */
    private val accountUser: User? = AccountManager.getInstance().user

    /**
     * The API object is created on first use in pushCallStatus; mode NONE means that first access
     * is not synchronized.
     */
    private val deviceApi by lazy(LazyThreadSafetyMode.NONE) { VideoCallApi() }

    private var clientId: String? = null
    /**
     * Backed by clientId. Call, answer and hang-up copy it into message.authorize, and hang-up
     * passes it to pushCallStatus, which returns early when it is null.
     */
    override var remoteId: String?
        get() = clientId
        set(value) {
            clientId = value
        }

    /**
     * Builds the caller card from a basic copy of the account user. For example, if the account
     * uid is "u1" and toUid is also "u1", the copy's nickname is replaced with a fixed label
     * before the copy becomes JSON; for any other target the copy is left as it is.
     */
    fun toCallUserJson(toUid: String?): String {
        var copy  = accountUser?.copyBasic()
        if (accountUser?.uid == toUid) {copy?.nickname = "我的手机"}
        return GsonUtils.toJson(copy)
    }

    fun createCallMessage(): CallMessage {
        val callMessage = CallMessage()
        // Every call message is marked with the "mobile" platform and a fixed version string; the
        // pushes below use the same platform value.
        ImMessageHelper.setTextMessagePlatform(callMessage, "mobile")
        callMessage.version = "2.1.0.612"
        return callMessage
    }

    override fun sendCall(to: String?) {
        Debug.anchor("拨打 from: ${accountUser?.nickname}, to: $to")
        if (!IMManager.getInstance().isLoggedIn()) {
            return
        }
        createConversation(to, object : AVIMConversationCreatedCallback() {
            override fun done(conversation: AVIMConversation?, e: AVIMException?) {
                if (e == null) {
                    val message = createCallMessage()
                    message.authorize = remoteId

                    message.setText("[视频通话]")
                    message.title = "主叫"
                    // Action codes set in this class are 1 for a call, 3 for an answer and 4 for
                    // busy, while hang-up takes its code from its caller.
                    message.action = 1
                    message.to = to
                    message.callFrom = accountUser?.uid
                    message.extras = toCallUserJson(to)
                    message.typeTitle = "视频通话"
                    // Only the call invitation is sent non-transient; hang-up, answer and busy use
                    // sendMessage's default of transient.
                    sendMessage(conversation, message, false)
                } else {
                    e?.printError("getConversation(): 拨打错误")
                }
            }
        })
    }

    override fun sendHangUp(to: String?, action: Int, extra: Int) {
        Debug.anchor("挂断 from: ${accountUser?.nickname}, to: $to, action: $action")
        if (!IMManager.getInstance().isLoggedIn()) {
            return
        }
        createConversation(to, object : AVIMConversationCreatedCallback() {
            override fun done(conversation: AVIMConversation?, e: AVIMException?) {
                if (e == null) {
                    val message = createCallMessage()
                    message.authorize = remoteId

                    message.setText("[挂断]")
                    message.title = "挂断"
                    message.action = action
                    message.to = to
                    message.callFrom = accountUser?.uid
                    message.extras = toCallUserJson(to)
                    sendMessage(conversation, message)
                } else {
                    e?.printError("getConversation(): 挂断错误")
                }
            }
        })
        // The online query starts right after the conversation request and does not wait for the
        // hang-up message, so the two callbacks can finish in either order.
        queryOnlineClients(to, object : AVIMOnlineClientsCallback() {
            override fun done(result: List<String>?, e: AVIMException?) {
                // Example: with to = "u2" and an online list of ["u3"], "u2" is missing, so the
                // stop request is sent. A hang-up to the account's own uid always sends it, even
                // when that client is online.
                if (result == null || !result.contains(to) || to == accountUser?.uid) {
                    // The IM client id is passed as the sender, together with the account's mobile
                    // number and this instance's remoteId.
                    pushCallStatus(imClient?.clientId, to, accountUser?.mobile,remoteId)
                }
            }
        })
    }

    override fun sendAnswer(to: String?) {
        Debug.anchor("接听 from: ${accountUser?.nickname}, to: $to")
        if (!IMManager.getInstance().isLoggedIn()) {
            return
        }
        createConversation(to, object : AVIMConversationCreatedCallback() {
            override fun done(conversation: AVIMConversation?, e: AVIMException?) {
                if (e == null) {
                    val message = createCallMessage()
                    message.authorize = remoteId

                    message.setText("[接听]")
                    message.title = "接听"
                    message.action = 3
                    message.to = to
                    message.callFrom = accountUser?.uid
                    message.extras = toCallUserJson(to)
                    sendMessage(conversation, message)
                } else {
                    e?.printError("getConversation(): 接听错误")
                }
            }
        })
    }

    override fun sendBusy(to: String?, authorize: String?) {
        Debug.out("占线: to ---> $to")
        if (!IMManager.getInstance().isLoggedIn()) {
            return
        }
        createConversation(to, object : AVIMConversationCreatedCallback() {
            override fun done(conversation: AVIMConversation?, e: AVIMException?) {
                if (e == null) {
                    val message = createCallMessage()
                    // Busy replies use the authorize value passed in by the caller, not this
                    // instance's remoteId.
                    message.authorize = authorize

                    message.setText("您拨打的电话方正在通话中")
                    message.title = "占线"
                    message.action = 4
                    message.to = to
                    message.callFrom = accountUser?.uid
                    message.extras = toCallUserJson(to)
                    sendMessage(conversation, message)
                } else {
                    e?.printError("getConversation(): 占线错误")
                }
            }
        })
    }

    override fun onRemoteError(to: String?) {
    }

    private fun createConversation(to: String?, callback: AVIMConversationCreatedCallback) {
        // A null target returns before the SDK is called, so the callback never runs and the
        // signal ends with no log.
        to ?: return
        // 呼叫自己时, 会话中加入超级账号
        val member = if (to == accountUser?.uid) listOf(to, "88888888_super") else listOf(to)
        // Example: account uid "u1" calling "u2" gives the name "u1&u2"; a null account uid gives
        // "null&u2".
        val name = "${accountUser?.uid}&$to"
        imClient?.createConversation(member, name, ImMessageHelper.buildFromToAttrs(accountUser, user), false, true, callback)
    }

    fun sendMessage(conversation: AVIMConversation?, message: CallMessage, transient: Boolean = true, callback: AVIMConversationCallback? = null) {
        // Applies the transient flag from the caller, high priority and a receipt request to every
        // call message.
        val option = AVIMMessageOption().apply {
            isTransient = transient
            priority = AVIMMessageOption.MessagePriority.High
            setReceipt(true)//开启回执, 接收方收到消息后会响应回执
        }
        conversation?.sendMessage(message, option, object : AVIMConversationCallback() {
            override fun done(e: AVIMException?) {
                // The status event is posted before the error is checked, so listeners are
                // notified even when sending failed; the optional callback then gets the same
                // error.
                EventBus.getDefault().post(MessageStatusChangeEvent(conversation.conversationId))
                e.printError("FaceTime send message error")
                callback?.done(e)
            }
        })
    }

    private fun queryOnlineClients(to: String?, callback: AVIMOnlineClientsCallback? = null) {
        // A null target or a null IM client means the query is not made and the callback is never
        // run.
        to ?: return
        imClient?.getOnlineClients(listOf(to), object : AVIMOnlineClientsCallback() {
            // On error the callback is never invoked, so the offline fallback in
            // sendHangUp is skipped.
            override fun done(clientIds: List<String>?, e: AVIMException?) {
                if (e == null) {
                    Debug.out("在线成员：$clientIds \n对方是否在线： ---> ${clientIds?.contains(to)}")
                    callback?.done(clientIds, e)
                } else {
                    e.printError("getOnlineClients(): 错误")
                }
            }
        })
    }

    @Deprecated("Deprecated in v2.0")
    private fun postMessageEvent(conversation: AVIMConversation?, message: CallMessage, silent: Boolean) {
        if (!silent && user?.uid != accountUser?.uid) {//会话中, 产生一条消息, 不是自己产生的
            EventBus.getDefault().post(NewMessageEvent(message, conversation?.conversationId))
            ConversationCache.getInstance().update(conversation?.conversationId, user?.uid, ImMessageHelper.getMessageText(message))
        }
    }

    fun pushCallStatus(clientId: String?,toUid: String?, mobile: String?,remoteId: String?) {

        // Needs both a remoteId and a target uid; if either is null, no request is made.
        remoteId ?: return
        toUid ?: return
        // Sends a stop request to the server by number. Each of its results is only logged, and
        // nothing is retried.
        deviceApi.stopVideoCallByNumber(clientId,toUid,mobile,remoteId).enqueue(object : ApiCallback<String>() {
            override fun onSuccess(call: Call<StatusModel<String>>?, result: String?) {
                Debug.out("挂断推送: success ---> $result")
            }

            override fun onError(code: Int, errorMsg: String) {
                Debug.out("挂断推送: error ---> $errorMsg")
            }

            override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
                t.printError("挂断推送: error")
            }
        })
    }

    /**
     * 推送Channel
     */
    @Throws(JSONException::class)
    fun sendPushCall(toUid: String, uniqueCode: String?) {

        Debug.out("Sender.sendPushCall to: $toUid, uniqueCode: $uniqueCode")
        uniqueCode ?: return
        // The push goes to every installation whose "uid" field equals toUid, so each of the
        // recipient's registered devices can get it.
        val query = AVInstallation.getQuery().also {
            it.whereEqualTo("uid", toUid)
        }

        val pushCall = PushCall(
                event = "video_call_start",
                ctime = System.currentTimeMillis() / 1000,
                user_info = accountUser?.copyBasic(),
                title = "主叫",
                from = accountUser?.uid,
                to = toUid,
                authorize = uniqueCode,
                platform = "mobile"
        )

        // The push carries the PushCall payload together with the alert, title, action, sound,
        // silent and badge fields that are set on the JSON object.
        val pushData = JSONObject()
                .put("payload", pushCall)
                .put("alert", "${accountUser?.nickname}向您发来视频通话")
                .put("title", "${accountUser?.nickname}来电")
                .put("action", "com.mineza.facetime.action.CALL")
                .put("sound", "Default")
                .put("silent", false)
                .put("badge", "Increment")

        Debug.out("sendPushCall: pushData ---> $pushData")
        // Sends in the background; the callback logs success or failure and then passes the error
        // to printError.
        AVPush.sendDataInBackground(pushData, query, object : SendCallback() {
            override fun done(e: AVException?) {
                Debug.out("done:  ---> sendPushCall 发送${if (e == null) "成功" else "失败"}")
                e.printError()
            }
        })
    }

    /**
     * 推送挂断提示
     */
    @Throws(JSONException::class)
    fun sendPushHangUp(toUid: String, uniqueCode: String?) {

        Debug.out("Sender.sendPushHangUp to: $toUid, uniqueCode: $uniqueCode")
        uniqueCode ?: return
        val query = AVInstallation.getQuery().also {
            it.whereEqualTo("uid", toUid)
        }

        val pushCall = PushCall(
                event = "video_call_stop",
                ctime = System.currentTimeMillis() / 1000,
                user_info = accountUser?.copyBasic(),
                title = "挂断",
                from = accountUser?.uid,
                to = toUid,
                authorize = uniqueCode,
                platform = "mobile"
        )

        val pushData = JSONObject()
                .put("payload", pushCall)
                .put("alert", "${accountUser?.nickname} 曾向你发起通话")
                .put("title", "您有来自 ${accountUser?.nickname} 的未接来电")
                .put("action", "com.mineza.facetime.action.CALL")
                .put("sound", "Default")
                .put("silent", false)
                .put("badge", "Increment")

        Debug.out("sendPushHangUp: pushData ---> $pushData")
        // Unlike sendPushCall, this push is built field by field so it can use production mode and
        // an expiry time.
        AVPush().apply {
            setData(pushData)
            setQuery(query)
            setProductionMode(true)
            // The expiry is one hour after now, in seconds: at 5,000,000 ms it becomes 5,000 +
            // 3,600 = 8,600.
            setExpirationTime(System.currentTimeMillis() / 1000 + 3600)
            sendInBackground(object : SendCallback() {
                override fun done(e: AVException?) {
                    Debug.out("done:  ---> sendPushHangUp 发送${if (e == null) "成功" else "失败"}")
                    e.printError()
                }
            })
        }
    }

    fun sendCloudCallStop(content: String?) {

        // Null content skips the call; otherwise the content is sent as the only "content"
        // parameter of the "video_call_stop" cloud function, and the result is only logged.
        content ?: return
        AVCloud.callFunctionInBackground("video_call_stop", mapOf("content" to content), object : FunctionCallback<Any?>() {
            override fun done(`object`: Any?, e: AVException?) {
                e.printError("do cloud push method error...")
                if (e == null) {
                    Debug.out("do cloud push method success...")
                }
            }
        })
    }
}
