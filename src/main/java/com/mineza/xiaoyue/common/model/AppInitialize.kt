/*
 * Immutable initialization result holding two ids and an optional AppNotification, all nullable.
 */
package com.mineza.xiaoyue.common.model

data class AppInitialize(
    val uid: String?,
    val conv_id: String?,
    val notification: AppNotification?
)
