/*
 * Callbacks for a one-to-one chat screen: the conversation being ready, pages of messages and
 * single new messages, status refreshes, and queries telling whether this is an own-TV, TV or
 * friend chat.
 */
package com.mineza.xiaoyue.contacts.presenter2

import com.avos.avoscloud.im.v2.AVIMMessage
import com.mineza.xiaoyue.common.base.view.BaseView
import com.mineza.xiaoyue.common.model.User

/**
 * 单聊界面
 */
interface ChatView : BaseView {
    /** 会话已就绪（创建或取回） */
    fun getConversationSuccess(conversationId: String?)

    /** clear 为 true 时替换列表，否则把更早的一页插到前面 */
    fun showMessages(list: List<AVIMMessage>, clear: Boolean)

    fun onRefreshComplete()
    fun addMessage(message: AVIMMessage)
    /** 刷新消息状态 */
    fun refreshMessageStatus()
    fun isOwnTvChat(): Boolean
    fun isTvChat(): Boolean
    fun isFriendChat(): Boolean
    fun refresh()
    fun startVideoCall(user: User?)
}
