/*
 * Forwards incoming instant messages for the presenter's open conversation to its view. register
 * subscribes this handler to the base AVIMMessage type and unregister removes it. Pair these calls
 * with the screen's lifetime so that delivery stops once the view is gone.
 */
package com.mineza.xiaoyue.contacts

import com.veltetia.util.Debug
import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageHandler
import com.avos.avoscloud.im.v2.AVIMMessageManager
import com.mineza.xiaoyue.contacts.presenter.ChatPresenter
import com.mineza.xiaoyue.im.ImMessageHelper
import com.mineza.xiaoyue.im.message.CallMessage

/**
 * 消息接收处理器
 * 将当前对话收到的消息通知 View层
 */
class ChatMessageHandler(
    private val presenter: ChatPresenter
) : AVIMMessageHandler() {

    override fun onMessage(message: AVIMMessage?, conversation: AVIMConversation?, client: AVIMClient?) {
        Debug.out("Chat =-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=->>>>>>>> 消息接收：")
        ImMessageHelper.logMessageSimple(message)

        // 过滤非当前对话的消息
        if (message == null || presenter.getConversationId() != conversation?.conversationId) {
            // Null messages and messages from other conversations are dropped without being marked
            // read.
            return
        }
        // Only messages belonging to this screen's conversation reach this point and mark it read.
        conversation?.read()

        // 通话消息仅在 action 为 1 时通知
        if (message is CallMessage) {
            // A CallMessage whose action is anything other than 1 is dropped after the
            // conversation has already been marked read.
            if (message.action == 1) {
                presenter.view?.addMessage(message)
            }
        }else{
            presenter.view?.addMessage(message)
        }
    }

    fun register(){
        AVIMMessageManager.registerMessageHandler(AVIMMessage::class.java, this)
    }
    fun unregister(){
        AVIMMessageManager.unregisterMessageHandler(AVIMMessage::class.java, this)
    }
}
