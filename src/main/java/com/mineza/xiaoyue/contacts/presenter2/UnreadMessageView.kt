/*
 * Callbacks for the TV conversation screen: connection warnings, ending the refresh, message lists
 * with optional scrolling to the bottom, and single received messages.
 */
package com.mineza.xiaoyue.contacts.presenter2

import com.avos.avoscloud.im.v2.AVIMMessage
import com.mineza.xiaoyue.common.base.view.BaseView

/**
 * 大耳朵对话界面
 */
interface UnreadMessageView : BaseView {
    /** 连接提示，null 时隐藏 */
    fun showWarning(title: String?)
    fun stopRefreshing()
    fun showMessages(messages: List<AVIMMessage>, scrollToBottom: Boolean)
    fun onMessageReceived(message: AVIMMessage)
    fun refreshMessages()
    fun keepOnlyHints()
    /** 当前列表中的提示消息数 */
    fun getHintCount(): Int
}
