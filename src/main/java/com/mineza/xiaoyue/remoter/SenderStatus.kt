/*
 * Connection states a MessageSender moves through, starting at NONE.
 */
package com.mineza.xiaoyue.remoter

enum class SenderStatus {


    NONE,

    /**连接中*/
    CONNECTING,

    OPEN,

    CLOSE,

    /**连接失败*/
    FAILURE


}
