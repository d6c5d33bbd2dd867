/*
 * Push payload for a friend event, with time, user info and id.
 */
package com.mineza.xiaoyue.common.model

data class PushFriend (

        val event: String?,

        val ctime: Long,

        val user_info: User?,

        val id: String?
)
