/*
 * Push payload for a chat message, with time, user info and text.
 */
package com.mineza.xiaoyue.common.model

 data class PushMessage (

        val ctime: Long,

        val user_info: User?,

        val text: String?
)
