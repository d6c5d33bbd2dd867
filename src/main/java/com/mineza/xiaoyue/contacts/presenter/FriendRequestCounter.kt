/*
 * Replaces the cached pending request count with the number of users whose isInit() holds. An
 * empty list resets the count to zero.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.mineza.xiaoyue.cache.CacheData
import com.mineza.xiaoyue.common.isInit
import com.mineza.xiaoyue.common.model.User

/**
 * 好友申请计数：记录尚未处理的好友申请数（与推送累加的 CacheData.friendRequestCount 为同一计数）
 */
class FriendRequestCounter {

    fun saveFriendRequests(list: List<User>) {
        CacheData.instance.friendRequestCount = list.count { it.isInit() }
    }
}
