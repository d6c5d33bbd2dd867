/*
 * Factory that creates a MessageSender, or null.
 */
package com.mineza.xiaoyue.remoter

interface SenderBuilder {
    fun creat(): MessageSender?
}
