package com.mineza.xiaoyue.contacts

/**
 * 好友请求事件
 */
class FriendApplyEvent(val count: Int)
