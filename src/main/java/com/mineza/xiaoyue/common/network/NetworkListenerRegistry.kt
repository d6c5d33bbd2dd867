/*
 * Contract that the manager, the service and the service binder all implement to add or remove
 * network-change listeners.
 */
package com.mineza.xiaoyue.common.network

/**
 * 网络状态监听注册
 */
interface NetworkListenerRegistry {
    fun addListener(listener: NetworkReceiver.NetworkChangeListener?)

    fun removeListener(listener: NetworkReceiver.NetworkChangeListener?)
}
