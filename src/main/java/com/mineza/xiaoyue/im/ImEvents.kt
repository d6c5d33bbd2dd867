package com.mineza.xiaoyue.im

import com.avos.avoscloud.im.v2.AVIMMessage

/**
 * 会话中产生了一条新消息
 */
class NewMessageEvent(val message: AVIMMessage, val conversationId: String?)

/**
 * 会话中消息的发送状态改变
 */
class MessageStatusChangeEvent(val conversationId: String?)

/**
 * 会话列表或会话信息改变
 */
class ConversationChangeEvent(val reload: Boolean = true)

/**
 * 视频通话挂断 (推送)
 */
class CallHangUpEvent(val from: String?, val to: String?, val uniqueCode: String?, val loginId: String?)
