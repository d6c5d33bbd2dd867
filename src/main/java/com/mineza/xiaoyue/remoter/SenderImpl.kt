/*
 * Global sender slot; buildSender never fills it, and returns null when no builder is set.
 */
package com.mineza.xiaoyue.remoter

object SenderImpl {

    var sender: MessageSender? = null

    var senderBuilder: SenderBuilder? = null

    fun buildSender(): MessageSender? {
        return senderBuilder?.creat()
    }

}
