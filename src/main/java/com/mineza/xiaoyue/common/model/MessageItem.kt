/*
 * Holds one chat message; equals and hashCode read the same six fields, so two items that are
 * equal always produce the same hash.
 */
package com.mineza.xiaoyue.common.model

// 消息实体类
class MessageItem(

        var conversationId: String,

        var messageType: Int,

        var text: String?,

        var from: String?,

        var status: Int,

        var timestamp: Long,

        var path: String? = null



) {
    // timestamp is deliberately left out of equality and hash
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so an instance of a subclass never equals a plain MessageItem.
        if (javaClass != other?.javaClass) return false

        // The class check above guarantees this cast succeeds.
        other as MessageItem

        if (conversationId != other.conversationId) return false
        if (messageType != other.messageType) return false
        if (text != other.text) return false
        if (from != other.from) return false
        if (status != other.status) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = conversationId.hashCode()
        // Each step multiplies the running result by 31 and adds the next field; a null text, from
        // or path adds 0.
        result = 31 * result + messageType
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (from?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + (path?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MessageItem(conversationId='$conversationId', messageType=$messageType, text=$text, from=$from, status=$status, timestamp=$timestamp, path=$path)"
    }

}
