/*
 * Immutable record of a recommended word; every field, timestamps included, is nullable.
 */
package com.mineza.xiaoyue.common.model

data class AiRecommends(
    val id: String?,
    val word: String?,
    val isNecessary: String?,
    val created_at: String?,
    val updated_at: String?,
    val deleted_at: String?
)
