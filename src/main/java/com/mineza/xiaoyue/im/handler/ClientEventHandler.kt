/*
 * Set once as the SDK's client event handler by IMManager.init. It relays pause, resume and
 * offline events for every client to each registered ClientStatusListener, and ClientEventAdapter
 * lets a listener override only the callbacks it needs.
 */
package com.mineza.xiaoyue.im.handler

import com.avos.avoscloud.im.v2.AVIMClient
import com.avos.avoscloud.im.v2.AVIMClientEventHandler
import com.mineza.xiaoyue.im.listener.ClientStatusListener
import com.veltetia.util.Debug
import java.util.concurrent.CopyOnWriteArrayList

/**
 * IM 客户端事件分发：把 SDK 的连接、掉线事件转给所有已添加的监听
 */
class ClientEventHandler : AVIMClientEventHandler() {

    /**
     * Copy-on-write, so a listener can add or remove listeners during a callback without breaking
     * the loop, which iterates over a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<ClientStatusListener>()

    fun addListener(listener: ClientStatusListener) {
        // addIfAbsent keeps duplicates out, so a listener added twice still gets each event only
        // once.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ClientStatusListener) {
        listeners.remove(listener)
    }

    override fun onConnectionPaused(client: AVIMClient) {
        Debug.out("ClientEventHandler.onConnectionPaused: ${client.clientId}")
        listeners.forEach { it.onPaused(client) }
    }

    override fun onConnectionResume(client: AVIMClient) {
        Debug.out("ClientEventHandler.onConnectionResume: ${client.clientId}")
        listeners.forEach { it.onResumed(client) }
    }

    override fun onClientOffline(client: AVIMClient, code: Int) {
        Debug.out("ClientEventHandler.onClientOffline: ${client.clientId}, code ---> $code")
        listeners.forEach { it.onOffline(client, code) }
    }

    /**
     * 空实现，按需覆盖
     */
    open class ClientEventAdapter : ClientStatusListener {
        override fun onPaused(client: AVIMClient) {}
        override fun onResumed(client: AVIMClient) {}
        override fun onOffline(client: AVIMClient, code: Int) {}
    }
}
