/*
 * Persists messages per conversation, each conversation in its own CacheDatabase named by its id
 * with table Message. A database is opened on first use and then reused from the stores map.
 * Messages are stored as JSON MessageItem under a key built from timestamp and hash code, and read
 * back sorted by timestamp. All public methods are @Synchronized, which also guards the stores
 * map.
 */
package com.mineza.xiaoyue.cache

import com.avos.avoscloud.im.v2.AVIMMessage
import com.avos.avoscloud.im.v2.AVIMTypedMessage
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.cache.database.CacheDatabase
import com.mineza.xiaoyue.common.AppContextHolder
import com.mineza.xiaoyue.common.model.MessageItem
import com.mineza.xiaoyue.im.getMessageText
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 发送失败的消息缓存，每个会话一张表
 */
class MessageCache private constructor() {

    private val stores = hashMapOf<String, CacheDatabase>()

    private fun store(conversationId: String): CacheDatabase? {
        // With no application context nothing is cached, so the next call tries to open the
        // database again.
        return stores[conversationId] ?: AppContextHolder.getInstance().context?.let {
            CacheDatabase(it, conversationId, TABLE_NAME).also { db -> stores[conversationId] = db }
        }
    }

    /**
     * 读取会话中缓存的消息（在调用线程查询）
     */
    @Synchronized
    fun getMessages(conversationId: String?): List<MessageItem>? {
        if (conversationId.isNullOrBlank()) return null
        val db = store(conversationId) ?: return null
        // 读线程按顺序执行，等待之前的写入完成后再取 id
        var ids: List<String>? = null
        val latch = CountDownLatch(1)
        db.getAllIdsAsync {
            ids = it
            latch.countDown()
        }
        // If the wait times out after two seconds, ids is still null when passed to
        // getContentsAsync.
        latch.await(2, TimeUnit.SECONDS)
        val result = arrayListOf<MessageItem>()
        db.getContentsAsync(ids) { list ->
            list?.forEach { json -> GsonUtils.fromJson(json, MessageItem::class.java)?.let { result.add(it) } }
        }
        return result.sortedBy { it.timestamp }
    }

    /**
     * 缓存一条发送失败的消息
     */
    @Synchronized
    fun addMessage(conversationId: String?, message: AVIMMessage?) {
        if (conversationId.isNullOrBlank() || message !is AVIMTypedMessage) return
        // A message without a status is stored with status code 0.
        val status = message.messageStatus?.statusCode ?: 0
        val item = MessageItem(conversationId, message.messageType, message.getMessageText(), message.from,
                status, message.timestamp)
        if (message is AVIMImageMessage) {
            item.path = message.localFilePath
        }
        store(conversationId)?.putSingle(keyOf(item), GsonUtils.toJson(item))
    }

    @Synchronized
    fun deleteMessage(conversationId: String?, item: MessageItem?) {
        if (conversationId.isNullOrBlank() || item == null) return
        store(conversationId)?.deleteSingle(keyOf(item))
    }

    /**
     * A timestamp of 1500 and hash code 42 give the key 1500_42, so deleteMessage only finds a row
     * when the item hashes as it did when stored.
     */
    private fun keyOf(item: MessageItem) = "${item.timestamp}_${item.hashCode()}"

    companion object {
        private const val TABLE_NAME = "Message"

        private val cache by lazy { MessageCache() }

        @JvmStatic
        fun getInstance(): MessageCache = cache
    }
}
