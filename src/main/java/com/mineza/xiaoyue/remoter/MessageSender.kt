/*
 * A Sender that also exposes its connection state and a listener for incoming messages.
 */
package com.mineza.xiaoyue.remoter

import com.veltetia.airremoter.Sender

interface MessageSender : Sender {
    var onMessageListener: OnMessageListener?
    val senderStatus: SenderStatus
}
