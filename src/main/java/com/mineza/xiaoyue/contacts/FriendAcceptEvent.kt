package com.mineza.xiaoyue.contacts

/**
 * 添加好友通过事件
 */
class FriendAcceptEvent(
    val isRefresh: Boolean = true,
    val title: String? = null
)
