/*
 * Immutable pair of a backtrack string and a URL, both nullable.
 */
package com.mineza.xiaoyue.common.model

data class AppNotification(
    val backtrack: String?,
    val url: String?
)
