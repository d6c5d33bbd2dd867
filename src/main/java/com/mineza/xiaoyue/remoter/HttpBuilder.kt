/*
 * Builds an HttpSender for a host, using port 21367 unless one is given.
 */
package com.mineza.xiaoyue.remoter

class HttpBuilder(private val ip: String?, private val port: Int = 21367) : SenderBuilder {

    override fun creat(): MessageSender? {
        return HttpSender.create(ip, port)
    }

}
