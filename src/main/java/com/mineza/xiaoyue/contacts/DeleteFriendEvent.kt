package com.mineza.xiaoyue.contacts

/**
 * 删除好友事件
 */
class DeleteFriendEvent(val uid: String)
