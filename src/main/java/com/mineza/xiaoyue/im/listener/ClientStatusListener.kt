/*
 * Each callback receives the affected AVIMClient; onOffline also receives an integer code.
 */
package com.mineza.xiaoyue.im.listener

import com.avos.avoscloud.im.v2.AVIMClient

/**
 * IM 客户端状态监听：连接断开、恢复、掉线 (在别处登录)
 */
interface ClientStatusListener {
    fun onPaused(client: AVIMClient)
    fun onResumed(client: AVIMClient)
    fun onOffline(client: AVIMClient, code: Int)
}
