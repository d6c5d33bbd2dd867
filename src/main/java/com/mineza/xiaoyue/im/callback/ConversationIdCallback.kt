package com.mineza.xiaoyue.im.callback

import com.avos.avoscloud.AVException

/**
 * IM 登录结果：result 为登录所用的客户端 id (设备 id)，失败时 e 非空
 */
interface ConversationIdCallback {
    fun onDone(result: String?, e: AVException?)
}
