/*
 * Renders a chat conversation kept in timestamp order, choosing a left or right bubble layout from
 * each message's type and sender. getItemViewType maps every message to a TYPE_* code, and
 * inflateViewHolder turns that code into a holder with the matching layout. bindViewHolder fills
 * the holder and shows a time label when the gap to the previous message is large enough.
 * addMessage restores ordering after each insert, and the device-hint helpers count, skip or keep
 * DeviceHintMessage entries. When isDeviceChat is true, the right side means sent by the device
 * rather than by the current client.
 */
package com.mineza.xiaoyue.contacts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMReservedMessageType
import com.avos.avoscloud.im.v2.AVIMTypedMessage
import com.mineza.xiaoyue.common.inflateView
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.adapter2.AIMessageViewHolder
import com.mineza.xiaoyue.contacts.adapter2.RightAIMessageViewHolder
import com.mineza.xiaoyue.contacts.adapter2.BaseMessageViewHolder
import com.mineza.xiaoyue.contacts.adapter2.DeviceHintViewHolder
import com.mineza.xiaoyue.contacts.adapter2.ImageMessageViewHolder
import com.mineza.xiaoyue.contacts.adapter2.RightImageMessageViewHolder
import com.mineza.xiaoyue.contacts.adapter2.TextMessageViewHolder
import com.mineza.xiaoyue.contacts.adapter2.TipMessageViewHolder
import com.mineza.xiaoyue.im.IMManager
import com.mineza.xiaoyue.im.message.DeviceHintMessage

/**
 * 对话消息Adapter
 */
@Suppress("UNCHECKED_CAST")
class ChatMessageAdapter(context: Context, private val isDeviceChat: Boolean = false) : BaseRecyclerAdapter<AVIMMessage>(context) {

    companion object {
        /**
         * Left codes start at 101 and right codes at 201, giving each message type a side-specific
         * layout. TYPE_UNKNOWN covers items that are not AVIMTypedMessage.
         */
        private const val TYPE_TEXT_LEFT = 101
        private const val TYPE_IMAGE_LEFT = 102
        private const val TYPE_AI_LEFT = 103
        private const val TYPE_HINT_LEFT = 104  // 消息提示
        private const val TYPE_TEXT_RIGHT = 201
        private const val TYPE_IMAGE_RIGHT = 202
        private const val TYPE_AI_RIGHT = 203
        private const val TYPE_UNKNOWN = 300

        /**
         * Equals 600,000 ms. needsTimeHeader compares against it with a strict greater-than.
         */
        private const val TIME_GAP_MS = 10 * 60 * 1000 // 10分钟
    }

    /**
     * 获取第一条普通消息（排除设备提示消息）
     */
    fun getFirstNormalMessage(): AVIMMessage? {
        // Scans from index 0, so in a timestamp-sorted list this is the earliest message that is
        // not a device hint. Returns null when the list is empty or holds only hints.
        return collection.firstOrNull { it !is DeviceHintMessage }
    }

    /**
     * 统计设备提示消息数量
     */
    fun countDeviceHints(): Int {
        return collection.count { it is DeviceHintMessage }
    }

    /**
     * 添加单条消息并按时间戳排序
     * 
     * @param message 要添加的消息
     */
    fun addMessage(message: AVIMMessage) {
        // The message is appended and the whole list is re-sorted, so a message arriving out of
        // order still lands in timestamp order. sortWith is stable, so equal timestamps keep their
        // arrival order. No element may be null, because the comparator dereferences both sides
        // with !!. A full refresh follows because the new item's final index is not tracked.
        collection.add(message)

        if (collection.size > 1) {// 只有消息数量超过1条才排序
            collection.sortWith(TimestampComparator())
        }
        notifyDataSetChanged()
    }

    /**
     * 只保留设备提示消息
     */
    fun keepDeviceHints() {
        // Hands update a new list holding only the DeviceHintMessage entries, in their current
        // order.
        update(collection.filter { it is DeviceHintMessage })
    }
    
    /**
     * 时间戳比较器 - 消息排序使用
     */
    private class TimestampComparator : Comparator<AVIMMessage> {
        override fun compare(o1: AVIMMessage?, o2: AVIMMessage?): Int {
            // Sorts ascending by timestamp, so the oldest message comes first.
            return compareValues(o1!!.timestamp, o2!!.timestamp)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * 创建ViewHolder
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each code gets its own layout and holder class. Any other code, including TYPE_UNKNOWN,
        // falls back to the same TipMessageViewHolder and left text layout used for
        // TYPE_TEXT_LEFT.
        return when (viewType) {
            TYPE_TEXT_LEFT -> TipMessageViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_text_left_item,
                    parent,
                    false), listener, childListener)

            TYPE_IMAGE_LEFT -> ImageMessageViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_image_left_item,
                    parent,
                    false), listener, childListener)

            TYPE_AI_LEFT -> AIMessageViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_ai_left_item,
                    parent,
                    false), listener, childListener)

            TYPE_HINT_LEFT -> DeviceHintViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_hint_left_item,
                    parent,
                    false), listener, childListener)

            TYPE_TEXT_RIGHT -> TextMessageViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_text_right_item,
                    parent,
                    false), listener, childListener)

            TYPE_IMAGE_RIGHT -> RightImageMessageViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_image_right_item,
                    parent,
                    false), listener, childListener)

            TYPE_AI_RIGHT -> RightAIMessageViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_ai_right_item,
                    parent,
                    false), listener, childListener)

            else -> TipMessageViewHolder(inflateView(context,
                    ContactsResources.layout.chat_message_text_left_item,
                    parent,
                    false), listener, childListener)
        }
    }


    /**
     * 绑定ViewHolder
     */
    fun bindViewHolder(holder: ViewHolder, position: Int) {
        val message = getItem(position)
        message?.let {
            // Relies on every holder from inflateViewHolder extending BaseMessageViewHolder. The
            // data is bound first, then the time label's visibility is set.
            val baseViewHolder = holder as BaseMessageViewHolder
            baseViewHolder.bindData(it)
            baseViewHolder.setTimeVisibility(needsTimeHeader(position))
        }
    }

    /**
     * 根据消息类型和发送方返回ViewType
     */
    override fun getItemViewType(position: Int): Int {
        val message = getItem(position)
        if (message is AVIMTypedMessage) {
            // In a device chat, messages sent by the device go on the right. Otherwise, messages
            // sent by the current client do.
            val fromSelf = if (isDeviceChat) isFromDevice(message) else isFromSelf(message)
            if (message.messageType == AVIMReservedMessageType.TextMessageType.getType()) {
                return if (fromSelf) TYPE_TEXT_RIGHT else TYPE_TEXT_LEFT
            } else if (message.messageType == AVIMReservedMessageType.ImageMessageType.getType()) {
                return if (fromSelf) TYPE_IMAGE_RIGHT else TYPE_IMAGE_LEFT
            } else if (message.messageType == 2) {
                return if (fromSelf) TYPE_AI_RIGHT else TYPE_AI_LEFT
            } else if (message.messageType == 3) {
                return TYPE_HINT_LEFT
            } else {
                return if (fromSelf) TYPE_TEXT_RIGHT else TYPE_TEXT_LEFT
            }
        }
        // Reached for a null item or any message that is not an AVIMTypedMessage.
        return TYPE_UNKNOWN
    }

    /**
     * 设置RecycledViewPool
     */
    fun setupRecycledViewPool(recyclerView: RecyclerView) {
        // Caps how many detached views of each type the pool keeps: 10 for text bubbles and 5 for
        // the others. TYPE_UNKNOWN is not set and keeps the pool's own limit.
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_TEXT_LEFT, 10)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_IMAGE_LEFT, 5)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_AI_LEFT, 5)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_HINT_LEFT, 5)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_TEXT_RIGHT, 10)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_IMAGE_RIGHT, 5)
        recyclerView.recycledViewPool.setMaxRecycledViews(TYPE_AI_RIGHT, 5)
    }

    /**
     * 判断消息是否发送者是自己
     */
    private fun isFromSelf(message: AVIMMessage): Boolean {
        // The explicit null check stops a message with no sender from counting as the user's own,
        // even when clientId is also null.
        return message.from != null && message.from == IMManager.instance.clientId
    }

    /**
     * 判断消息是否发送者是设备
     */
    private fun isFromDevice(message: AVIMMessage): Boolean {
        // Same null guard as isFromSelf, but compared against the device id.
        return message.from != null && message.from == IMManager.instance.deviceId
    }

    /**
     * 判断是否需要显示时间分隔线（每10分钟显示一条时间）
     * @param position 当前位置
     * @return true: 需要显示时间分隔线
     */
    private fun needsTimeHeader(position: Int): Boolean {
        // 第一条消息肯定显示时间
        if (position == 0) return true

        // Position 0 has already returned, so position - 1 is a valid index. Example: timestamps
        // 1,000,000 and 1,600,000 differ by exactly 600,000, so no label appears; 1,600,001 would
        // show one.
        val currentTimestamp = (getItem(position) as AVIMMessage).timestamp
        val previousTimestamp = (getItem(position - 1) as AVIMMessage).timestamp

        val gapMillis = currentTimestamp - previousTimestamp

        // 超过10分钟显示时间
        return gapMillis > TIME_GAP_MS
    }
}
