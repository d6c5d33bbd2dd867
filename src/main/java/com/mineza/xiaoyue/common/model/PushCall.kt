/*
 * Push payload for a call event, with from and to, authorization and platform strings.
 */
package com.mineza.xiaoyue.common.model

data class PushCall (

        val event: String?,

        val ctime: Long,

        val user_info: User?,

        val title: String?,

        val from: String?,

        val to: String?,

        val authorize: String?,

        val platform: String?
)
