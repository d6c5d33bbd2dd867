/*
 * Immutable device record with every field nullable, plus the data-class equality, hashing and
 * copy.
 */
package com.mineza.xiaoyue.common.model

data class RelevanceDevice(
        val id: String?,
        val device_id: String?,
        val friendly_name: String?,
        val manufacturer: String?,
        val udn: String?,
        val host: String?
)
