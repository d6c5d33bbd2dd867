/*
 * Handles CallMessage instant messages for the video-call screen while it is registered. open()
 * registers the handler and close() unregisters it, and both mirror that state into the FaceTime
 * receiver flag in CacheData. Each message is logged, then matched against the presenter's current
 * call by its authorize code. A message for another call gets a busy reply only when its action is
 * 1 or 2. For the current call, the reply depends on whether callFrom is this client's own id, and
 * then on the action code.
 */
package com.mineza.xiaoyue.facetime

import com.veltetia.util.Debug
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMMessageManager
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage
import com.cyveto.modules.ModuleManager
import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.showToast
import com.mineza.xiaoyue.facetime.presenter.CallPresenter
import com.mineza.xiaoyue.im.ImMessageHelper
import com.mineza.xiaoyue.im.message.CallMessage

/*
 * 通话消息处理器
 */
class CallMessageHandler(private val presenter: CallPresenter) :
    AVIMTypedMessageHandler<CallMessage>() {

    override fun onMessage(
        message: CallMessage?, conversation: AVIMConversation?, client: AVIMClient?
    ) {
        Debug.out("FaceTime =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=->>>>>>>> 消息接收：")
        ImMessageHelper.logMessage(message)

        val action = message?.action
        val uniqueCode = message?.authorize
        val from = message?.callFrom
        val to = message?.to

        if (presenter.isCurrentCall(uniqueCode)) {
            // True only when the message was sent under this client's id to someone else. For
            // example, with from "a", to "b" and clientId "a" it is true, and with to "a" it is
            // false.
            if (isFromOtherDevice(from, to, client?.clientId)) {
                when (action) {
                    // Action 4 is ignored on this path.
                    4 -> {}
                    // This closes the view with the call_tv_accept toast but does not call
                    // presenter.stopCall, unlike the other path's 5, 6 and 7.
                    3 -> {
                        val mCallView = presenter.getView()
                        mCallView?.onPeerHangup()
                        showToast(R.string.call_tv_accept)
                    }

                    else -> {
                        val mCallView = presenter.getView()
                        mCallView?.onPeerHangup()
                        showToast(R.string.call_tv_hangup)
                    }
                }
            } else {
                when (action) {
                    // The message must be an AVIMTextMessage, or the cast throws. notMobile is
                    // true whenever the platform string is anything other than "mobile", and it is
                    // passed on to onAccept.
                    3 -> {
                        val mCallView = presenter.getView()
                        mCallView?.showCalling()
                        val notMobile = ImMessageHelper.getTextMessagePlatform(message as AVIMTextMessage) != "mobile"
                        presenter.onAccept(notMobile)

                        ModuleManager.onLowMemory()
                    }

                    // Actions 5, 7 and 6 all close the view and stop the call; only the toast text
                    // differs.
                    5, 7 -> {
                        val callView = presenter.getView()
                        callView?.onPeerHangup()
                        presenter.stopCall()
                        showToast(R.string.call_hangup)
                    }

                    6 -> {
                        val callView = presenter.getView()
                        callView?.onPeerHangup()
                        presenter.stopCall()
                        showToast(R.string.call_reject)
                    }

                    // This shows the peer's message text as a toast and calls
                    // ModuleManager.onStop, but does not call presenter.stopCall.
                    4 -> {
                        val mCallView = presenter.getView()
                        mCallView?.onPeerHangup()
                        showToast(message!!.text)
                        ModuleManager.onStop()
                    }

                    else -> {}
                }
            }
        } else {
            // 未授权的信息
            Debug.out("FaceTime: 非授权消息 ---> uniqueCode: $uniqueCode, from: $from, to $to")

            // The busy reply goes to message.from, the IM sender, not to callFrom.
            if (action == 1 || action == 2) {
                presenter.replyBusy(message!!.from, uniqueCode)
            }
        }
    }

    private fun isFromOtherDevice(from: String?, to: String?, clientId: String?): Boolean =
        from == clientId && to != clientId

    /**
     * This must be paired with close(), or the handler stays registered with AVIMMessageManager.
     */
    fun open() {
        AVIMMessageManager.registerMessageHandler(CallMessage::class.java, this)
        CacheData.instance.setFaceTimeReceiverOpen(true)
        Debug.out("视频通话页面接收器 open ----------->")
    }

    fun close() {
        AVIMMessageManager.unregisterMessageHandler(CallMessage::class.java, this)
        CacheData.instance.setFaceTimeReceiverOpen(false)
        Debug.out("视频通话页面接收器 close ----------->")
    }
}
