/*
 * Status value pairing an integer code with optional error text, time stamp and data string.
 */
package com.mineza.xiaoyue.remoter.model

data class RemoteStatus(
        val status: Int,
        val errMsg: String?,
        val timeStamp: String?,
        val data: String?
)
