/*
 * Generic push envelope; out variance lets PushData<PushCall> be used where PushData<Any> is
 * expected.
 */
package com.mineza.xiaoyue.common.model

data class PushData<out T> (
        val payload: T?,
        val alert: String?,
        val title: String?,
        val action: String?
)
