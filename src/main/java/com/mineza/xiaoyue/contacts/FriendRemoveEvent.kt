package com.mineza.xiaoyue.contacts

/**
 * 移除好友事件
 */
class FriendRemoveEvent(
    val isRefresh: Boolean = true,
    val title: String? = null
)
