/*
 * Registers a text message subclass under custom message type 1 whose call fields all live as
 * entries in the inherited attribute map. Setting a property writes a key, and reading it looks
 * the same key up again. Each string property returns null when its key is missing or holds a
 * non-string value.
 */
package com.mineza.xiaoyue.im.message

import android.os.Parcelable

import com.veltetia.util.Debug
import com.avos.avoscloud.im.v2.AVIMMessageCreator
import com.avos.avoscloud.im.v2.AVIMMessageType
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage

@AVIMMessageType(type = 1)
class CallMessage : AVIMTextMessage() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallMessage> = AVIMMessageCreator(CallMessage::class.java)
    }

    /**
     * Gives each message a fresh attribute map at construction so the property setters below have
     * a map to write into.
     */
    init {
        attrs = HashMap()
    }

    var authorize: String?
        get() = attrs["authorize"] as? String?
        set(value) {
            attrs["authorize"] = value
        }

    /**
     * Stored as its decimal string and parsed back on read; a missing or unparsable entry reads as
     * -1.
     */
    var action: Int
        get() = parseIntAttribute(attrs["action"], -1)
        set(value) {
            attrs["action"] = value.toString()
        }

    var callFrom: String?
        get() = attrs["from"] as? String?
        set(value) {
            attrs["from"] = value
        }

    var to: String?
        get() = attrs["to"] as? String?
        set(value) {
            attrs["to"] = value
        }

    var title: String?
        get() = attrs["title"] as? String?
        set(value) {
            attrs["title"] = value
        }

    var extras: String?
        get() = attrs["extras"] as? String?
        set(value) {
            attrs["extras"] = value
        }

    // action的名称
    var typeTitle: String?
        get() = attrs["typeTitle"] as? String?
        set(value) {
            attrs["typeTitle"] = value
        }

    // 消息的版本
    var version: String?
        get() = attrs["version"] as? String?
        set(value) {
            attrs["version"] = value
        }

    /**
     * Returns defaultValue for null or non-string values; a string such as "7" gives 7, while
     * "abc" is logged and also gives defaultValue.
     */
    private fun parseIntAttribute(value: Any?, defaultValue: Int): Int {
        return value?.let {
            val stringValue = it as? String
            try {
                stringValue?.toInt() ?: defaultValue
            } catch (e: NumberFormatException) {
                Debug.error(e)
                defaultValue
            }
        } ?: defaultValue
    }
}
