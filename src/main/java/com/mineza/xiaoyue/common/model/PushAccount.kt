/*
 * Push payload for an account event, with its time and user info.
 */
package com.mineza.xiaoyue.common.model

 data class PushAccount (

        val event: String?,

        val ctime: Long,

        val user_info: User?
)
