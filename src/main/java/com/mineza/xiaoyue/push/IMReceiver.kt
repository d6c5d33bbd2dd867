/*
 * Receives IM and push broadcasts, reads the JSON payload from the data extra, and routes each
 * action to a handler for friend, message, call or account pushes. Notification-click actions are
 * parsed once to find their embedded action and then dispatched again with fromNotification set.
 * That flag switches handlers from in-app reactions, such as EventBus posts and local
 * notifications, to launching activities. Call handling shares state through CacheData (current
 * call code, consumed unique codes, call-screen flag) and ForegroundTracker, and drops duplicate
 * or stale start pushes before opening the call screen.
 */
package com.mineza.xiaoyue.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.veltetia.util.Debug
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.callback.TokenCallback
import com.mineza.xiaoyue.activity.MainActivity
import com.mineza.xiaoyue.activity.WelcomeActivity
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.cache.UniqueCodeCache
import com.mineza.xiaoyue.common.ForegroundTracker
import com.mineza.xiaoyue.common.Navigator
import com.mineza.xiaoyue.common.buildNewTaskIntent
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.model.PushAccount
import com.mineza.xiaoyue.common.model.PushCall
import com.mineza.xiaoyue.common.model.PushData
import com.mineza.xiaoyue.common.model.PushFriend
import com.mineza.xiaoyue.common.model.PushMessage
import com.mineza.xiaoyue.contacts.FriendAcceptEvent
import com.mineza.xiaoyue.contacts.FriendApplyEvent
import com.mineza.xiaoyue.contacts.FriendRemoveEvent
import com.mineza.xiaoyue.contacts.activity.NewFriendActivity
import com.mineza.xiaoyue.im.CallHangUpEvent
import com.mineza.xiaoyue.im.utils.NotificationHelper
import com.mineza.xiaoyue.offline.OfflineAction
import com.mineza.xiaoyue.offline.OfflineAlert
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

/**
 * IM消息、推送 BroadcastReceiver
 */
class IMReceiver : BroadcastReceiver() {
    /**
     * Action strings are matched in dispatch, event strings are compared with the payload's event
     * field, and the two extra keys name the intent extras holding the channel and the JSON data.
     */
    companion object {
        @JvmField val callAction = "com.mineza.facetime.action.CALL"
        @JvmField val messageAction = "com.mineza.action.MESSAGE"
        @JvmField val friendAction = "com.mineza.action.FRIEND"
        @JvmField val accountAction = "com.mineza.action.ACCOUNT"

        @JvmField val callStartEvent = "video_call_start"
        @JvmField val callStopEvent = "video_call_stop"

        @JvmField val friendApplyEvent = "friend_apply"
        @JvmField val friendAcceptEvent = "friend_accept"
        @JvmField val friendRemoveEvent = "friend_remove"

        @JvmField val accountPasswordChangedEvent = "account_changed_password"

        @JvmField val channelExtraKey = "com.avos.avoscloud.Channel"
        @JvmField val dataExtraKey = "com.avos.avoscloud.Data"

        /**
         * Returns the raw JSON from the data extra, or null when the intent is null or the extra
         * is absent; it only logs and does not dispatch.
         */
        @JvmStatic fun extractData(intent: Intent?): String? {
            Debug.out("IMReceiver.handleReceive: action ---> " + intent?.action)
            val json = intent?.getStringExtra(dataExtraKey)
            Debug.out("IMReceiver.handleReceive: json ---> $json")
            return json
        }
    }

    /**
     * Counts one-second polls while a call start waits for MainActivity; it is reset to 0 before
     * and after each wait.
     */
    private var waitCount = 0
    private val maxWaitSeconds = 30

    /**
     * Direct broadcasts always enter dispatch with fromNotification false; actions not listed in
     * dispatch are ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        Debug.out("IMReceiver.onReceive: action ---> $action")
        val json = intent?.getStringExtra(dataExtraKey)
        Debug.out("IMReceiver.onReceive: json ---> $json")
        dispatch(context, action, json, false)
    }

    private fun dispatch(context: Context?, action: String?, json: String?, fromNotification: Boolean) {
        when (action) {
            friendAction -> handleFriendPush(context, json, fromNotification)
            messageAction -> handleMessagePush(context, json, fromNotification)
            "com.avos.avoscloud.mi_notification_action" -> { //fromNotification = true
                val data = GsonUtils.fromJson(json, PushData::class.java)
                dispatch(context, data.action, json, true)
            }
            "com.avos.avoscloud.flyme_notification_action" -> { //fromNotification = true
                val data = GsonUtils.fromJson(json, PushData::class.java)
                dispatch(context, data.action, json, true)
            }
            callAction -> handleCallPush(context, json, fromNotification)
            accountAction -> handleAccountPush(context, json, fromNotification)
        }
    }

// 账号推送 start

    private fun handleAccountPush(context: Context?, json: String?, fromNotification: Boolean) {
        // A TypeToken is used because a class literal cannot carry the generic payload type, so
        // Gson needs it to build PushAccount inside PushData.
        val type = object : TypeToken<PushData<PushAccount>>() {}.type
        val pushData = GsonUtils.fromJsonType<PushData<PushAccount>>(json, type)
        val pushAccount = pushData?.payload
        val event = pushAccount?.event

        // Only the password-changed event is acted on; any other event, or a null payload, does
        // nothing.
        if (event == accountPasswordChangedEvent) {
            Debug.out("IMReceiver 接收账号变更推送，MainActivity是否已经启动: " +
                    " ---> ${ForegroundTracker.getInstance().isMainActivityAliveState}")
            if (ForegroundTracker.getInstance().isMainActivityAliveState) {
                // The token check runs only while MainActivity is alive. An error opens the
                // offline alert for a password change when a context exists; onStart does nothing.
                AccountManager.getInstance().checkToken(3, object : TokenCallback {
                    override fun onError(message: ErrorMessage?) {
                        if (null != context) {
                            OfflineAlert.start(context, OfflineAction.TYPE_CHANGE_PASSWORD)
                        }
                    }

                    override fun onStart() {
                    }
                })
            }
        }
    }

// 账号推送 end

// 通话推送 start

    private fun handleCallPush(context: Context?, json: String?, fromNotification: Boolean) {
        val type = object : TypeToken<PushData<PushCall>>() {}.type
        val data = GsonUtils.fromJsonType<PushData<PushCall>>(json, type)
        val pushCall = data?.payload
        val event = pushCall?.event

        // A push without a payload or event is dropped before any cache is touched.
        if (pushCall == null || event == null) {
            return
        }

        when (event) {
            callStartEvent -> {
                if (null == context || pushCall.user_info == null) return

                // 若消息已经被点击,过滤本次创建流程
                if (CacheData.getInstance().consumeUniqueCode(pushCall.authorize)) return

                // 过滤超时
                if (isTimedOut(pushCall.ctime)) return

                val callCode = CacheData.getInstance().currentCallCode
                // A start push is dropped when a call code is present and the call screen is
                // open.
                if (!callCode.isNullOrEmpty() && CacheData.getInstance().faceTimeOpen) {
                    return
                }

                Debug.out("视频通话推送 event_call_start: uniqueCode ---> ${pushCall.authorize}")
                // This is a second duplicate check, against UniqueCodeCache, separate from the
                // consumed codes in CacheData checked above.
                if (UniqueCodeCache.getInstance().containsCode(pushCall.authorize)) {
                    return
                }

                // Any platform value other than "mobile", including null, opens the call screen in
                // landscape mode.
                val isLand = pushCall.platform != "mobile"
                // 来电的唯一码交给通话页面 (CallPresenter 从 CacheData.currentCallCode 读取)
                CacheData.getInstance().currentCallCode = pushCall.authorize

                // Direct broadcasts and notification clicks while the app is in the foreground
                // record the code and open the call screen either at once or after MainActivity
                // comes up.
                if (!fromNotification || ForegroundTracker.getInstance().isInForegroundState) {
                    CacheData.getInstance().addUniqueCode(pushCall.authorize)
                    Debug.out("IMReceiver app前台，启动视频通话页面:  ---> ${ForegroundTracker.getInstance().isMainActivityAliveState}")
                    if (ForegroundTracker.getInstance().isMainActivityAliveState) {
                        Navigator.startFaceTime(context, pushCall.user_info, 2, isLand)
                    }
                    else {
                        // 等待 MainActivity 启动，最多 maxWaitSeconds 秒
                        doAsync {
                            // The loop polls once per second, so it waits for at most
                            // maxWaitSeconds polls, about 30 seconds. After that the call screen
                            // is started on the UI thread even if MainActivity never became alive.
                            waitCount = 0
                            while (!ForegroundTracker.getInstance().isMainActivityAliveState && waitCount < maxWaitSeconds) {
                                Thread.sleep(1000)
                                waitCount++
                            }
                            waitCount = 0
                            context.runOnUiThread {
                                Navigator.startFaceTime(context, pushCall.user_info, 2, isLand)
                            }
                        }
                    }
                }
                else {
                    // For a notification click while the app is in the background, the call intent
                    // is handed to WelcomeActivity when MainActivity is not alive, instead of
                    // starting the call screen directly.
                    CacheData.getInstance().addUniqueCode(pushCall.authorize)
                    if (ForegroundTracker.getInstance().isMainActivityAliveState) {
                        Navigator.startFaceTime(context, pushCall.user_info, 2, isLand)
                    }
                    else {
                        val intent = Navigator.faceTimeIntent(pushCall.user_info, 2, isLand)
                        WelcomeActivity.startWelcome(context, intent)
                    }
                }
            }
            callStopEvent -> {
                // Every stop event marks the call stopped before branching, whether it came from a
                // broadcast or a notification.
                CacheData.getInstance().markCallStopped(pushCall.authorize)
                if (!fromNotification) {
                    if (CacheData.getInstance().faceTimeOpen) {
                        // The hang-up event is only posted for direct broadcasts while the call
                        // screen is open. The uid is null when no user is held.
                        EventBus.getDefault().post(CallHangUpEvent(pushCall.from, pushCall.to, pushCall.authorize, AccountManager.getInstance().user?.uid ))
                    }
                } else {
                    // For a notification click, the welcome screen is started only when
                    // MainActivity is not alive; otherwise nothing else happens.
                    if (!ForegroundTracker.getInstance().isMainActivityAliveState) {
                        context?.apply { WelcomeActivity.startWelcome(this) }
                    }
                }
            }
        }
    }

    /**
     *  客户端过滤超时
     */
    private fun isTimedOut(sendTime: Long): Boolean {
        // Times are compared in seconds, so ctime is read as epoch seconds. For example, curTime
        // 1000 and sendTime 940 give an offset of 60, which is timed out; sendTime 950 gives 50,
        // which passes. A send time in the future gives a negative offset and also passes.
        val curTime = System.currentTimeMillis() / 1000
        val offset = curTime - sendTime
        Debug.out("isTimeOut: curTime ---> $curTime, sendTime ---> $sendTime, offset ---> $offset")
        return offset > 55
    }

// 通话推送 end

// 消息推送 start

    private fun handleMessagePush(context: Context?, json: String?, fromNotification: Boolean) {
        val type = object : TypeToken<PushData<PushMessage>>() {}.type
        val data = GsonUtils.fromJsonType<PushData<PushMessage>>(json, type)
        val pushMessage = data?.payload
        // Only notification clicks act here. Direct message broadcasts are parsed and then
        // ignored, and nothing is started when the context or the chat intent is null.
        if (fromNotification) {
            val intent = Navigator.chatIntent(pushMessage?.user_info, 1)
            if (null != context && null != intent) {
                WelcomeActivity.startWelcome(context, intent)
            }
        }
    }

// 消息推送 end

// 联系人推送 start

    private fun handleFriendPush(context: Context?, json: String?, fromNotification: Boolean) {
        val type = object : TypeToken<PushData<PushFriend>>() {}.type
        val data = GsonUtils.fromJsonType<PushData<PushFriend>>(json, type)
        val pushFriend = data?.payload

        Debug.out("IMReceiver.receiverFriend: pushFriend ---> $pushFriend")
        val event = pushFriend?.event

        // All three must be present, because the branches below read both the payload's event and
        // the outer data's title and alert.
        if (data == null || pushFriend == null || event == null) {
            return
        }
        // Each event first posts an EventBus event. A notification click then opens the main
        // screen, while a direct broadcast with the app in the background shows a local
        // notification. Apply opens NewFriendActivity, accept opens MainActivity, and remove shows
        // no notification.
        when (event) {
            friendApplyEvent -> {
                // The shared count is incremented before posting, so each apply event carries a
                // new value. For example, a count of 4 gives an event with 5, and the cache keeps 5.
                EventBus.getDefault().post(FriendApplyEvent(++CacheData.getInstance().friendRequestCount))
                if (fromNotification) {
                    if (null != context) {
                        Navigator.startMain(context)
                    }
                } else {
                    if (ForegroundTracker.getInstance().isInBackground && context != null) {
                        showClassNotification(context, data, NewFriendActivity::class.java)
                    }
                }
            }
            friendAcceptEvent -> {
                // The push title travels with the event so subscribers can show it.
                EventBus.getDefault().post(FriendAcceptEvent(true, data.title))
                if (fromNotification) {
                    if (null != context) {
                        Navigator.startMain(context)
                    }
                } else {
                    if (ForegroundTracker.getInstance().isInBackground && context != null) {
                        showClassNotification(context, data, MainActivity::class.java)
                    }
                }
            }
            friendRemoveEvent -> {
                EventBus.getDefault().post(FriendRemoveEvent(true, data.title))
                if (fromNotification && null != context) {
                    Navigator.startMain(context)
                }
            }
        }
    }

    /**
     * The notification's tap target is a new-task intent for the given activity class, with the
     * push title and alert as its text.
     */
    private fun showClassNotification(context: Context, data: PushData<*>, cls: Class<*>) {
        NotificationHelper.showNotificationWithIcon(context, data.title, data.alert, context.buildNewTaskIntent(cls), R.mipmap.ic_launcher)
    }

    /**
     * This works like showClassNotification, but the caller supplies the tap intent directly.
     */
    private fun showIntentNotification(context: Context, data: PushData<*>, intent: Intent) {
        NotificationHelper.showNotificationWithIcon(context, data.title, data.alert, intent, R.mipmap.ic_launcher)
    }

// 联系人推送 end

}
