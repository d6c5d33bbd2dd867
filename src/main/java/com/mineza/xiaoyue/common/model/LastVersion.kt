/*
 * Holds the latest version string for each platform: tv, android and ios.
 */
package com.mineza.xiaoyue.common.model

data class LastVersion(
        
        val tv: String?,

        val android: String?,

        val ios: String?
)
