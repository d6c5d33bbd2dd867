/*
 * Immutable app configuration: several URLs, an optional LastVersion and a tip list, all nullable.
 */
package com.mineza.xiaoyue.common.model

data class AppConfig(
    val logoUrl: String?,
    val privacyUrl: String?,
    val termsUrl: String?,
    val shareUrl: String?,

    val helpUrl: String?,
    val findUrl: String?,
    val lastVersion: LastVersion?,
    val tips: List<String>?,
)
