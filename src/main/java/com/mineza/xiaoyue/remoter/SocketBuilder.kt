/*
 * Builds a SocketSender for the given host and port, with no default port.
 */
package com.mineza.xiaoyue.remoter

class SocketBuilder(private val ip: String?, private val port: Int) : SenderBuilder {

    override fun creat(): com.mineza.xiaoyue.remoter.MessageSender? {
        return SocketSender.create(ip, port)
    }

}
