/*
 * Registers a text message subclass under custom message type 3 that carries a hint kind chosen at
 * construction plus an optional payload string. The companion pairs each hint kind number, 1
 * through 8, with its Chinese display text, such as not logged in, network error, not connected or
 * the welcome line.
 */
package com.mineza.xiaoyue.im.message

import android.os.Parcelable

import com.avos.avoscloud.im.v2.AVIMMessageCreator
import com.avos.avoscloud.im.v2.AVIMMessageType
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage

@AVIMMessageType(type = 3)
class DeviceHintMessage(type: Int) : AVIMTextMessage() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceHintMessage> = AVIMMessageCreator(DeviceHintMessage::class.java)

        /**
         * 未登录
         */
        const val HINT_TYPE_1 = 1
        const val HINT_TEXT_1 = "你还没有登录，请点此登录"

        /**
         * 网络异常
         */
        const val HINT_TYPE_2 = 2
        const val HINT_TEXT_2 = "网络错误，请确保手机与电视已连接同一WIFI"

        /**
         * 未连接
         */
        const val HINT_TYPE_3 = 3
        const val HINT_TEXT_3 = "此设备还没有连接，请点此连接，完成连接可使用更多功能"

        /**
         * 暂不支持视频通话
         */
        const val HINT_TYPE_4 = 4
        const val HINT_TEXT_4 = "电视端暂不支持视频通话"

        /**
         * 电视未登录
         */
        const val HINT_TYPE_5 = 5
        const val HINT_TEXT_5 = "电视端未登录"


        /**
         * 欢迎语
         */
        const val HINT_TYPE_6 = 6
        const val HINT_TEXT_6 = "Hi，我是大耳朵，很高兴认识你！"

        /**
         * 这样对我说
         */
        const val HINT_TYPE_7 = 7
        const val HINT_TEXT_7 = "你可以这样对我说："

        /**
         * 发现更多技能
         */
        const val HINT_TYPE_8 = 8
        const val HINT_TEXT_8 = "发现更多技能"

    }

    /**
     * 提示消息类型
     */
    val hintType: Int
    /**
     * The hint kind is fixed from the constructor argument and kept as a plain field, as is
     * payload, rather than being written into the attribute map the way CallMessage stores its
     * data.
     */
    init {
        this.hintType = type;
    }

    var payload: String? = null

}
