/*
 * Immutable set of four nullable strings, one per named platform.
 */
package com.mineza.xiaoyue.common.model

data class AppPlatform(
    val android_mobile: String?,
    val android_tv: String?,
    val ios_mobile: String?,
    val web_fengmi: String?
)
