/*
 * Hands back a received message of type T together with its conversation; either may be null.
 */
package com.mineza.xiaoyue.im.callback

import com.avos.avoscloud.im.v2.AVIMConversation

/**
 * 收到的消息及其所在会话
 */
interface TypedConversationCallback<T> {
    fun onDone(message: T?, conversation: AVIMConversation?)
}
