/*
 * Registers a text message subclass under custom message type 2 and reads routing data from its
 * attribute map. The instruction attribute is returned only when the handler attribute equals
 * bf_nlu; otherwise, or when the instruction key is absent, an empty string comes back.
 */
package com.mineza.xiaoyue.im.message

import android.os.Parcelable

import com.avos.avoscloud.im.v2.AVIMMessageCreator
import com.avos.avoscloud.im.v2.AVIMMessageType
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage

@AVIMMessageType(type = 2)
class AIMessage : AVIMTextMessage() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AIMessage> = AVIMMessageCreator(AIMessage::class.java)

        const val MODE_NORMAL = 1
        const val MODE_ALTERNATE = 2
    }

    var mode = MODE_NORMAL

    val isNluHandler: Boolean
        get() = attrs?.containsKey("handler") == true && attrs["handler"] == "bf_nlu"

    fun getInstruction(): String {
        var instruction = ""
        if (isNluHandler && attrs.containsKey("instruction")) {
            instruction = attrs["instruction"] as String
        }
        return instruction
    }
}
