/*
 * Forwards every incoming IM message, with its conversation, to at most one listener held here;
 * setListener replaces the previous one and clearListener removes it.
 */
package com.mineza.xiaoyue.im.handler

import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMConversation
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMMessageHandler
import com.mineza.xiaoyue.im.callback.TypedConversationCallback

/**
 * 全局消息接收器：收到的每条消息交给当前设置的监听 (大耳朵页面)
 */
class ConversationMessageHandler : AVIMMessageHandler() {

    private var listener: TypedConversationCallback<AVIMMessage>? = null

    fun setListener(listener: TypedConversationCallback<AVIMMessage>?) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    /**
     * With no listener set the message is dropped, and the client argument is never passed on.
     */
    override fun onMessage(message: AVIMMessage?, conversation: AVIMConversation?, client: AVIMClient?) {
        listener?.onDone(message, conversation)
    }
}
