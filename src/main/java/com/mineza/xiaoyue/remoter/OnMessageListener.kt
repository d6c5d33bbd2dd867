/*
 * Callbacks a sender uses to report an opened connection, incoming text and failure.
 */
package com.mineza.xiaoyue.remoter

interface OnMessageListener {
    fun onOpen()
    fun onMessage(message: String?)
    fun onFailure(t: Throwable?)
}
