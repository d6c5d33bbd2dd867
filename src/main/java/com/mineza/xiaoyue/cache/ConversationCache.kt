/*
 * Keeps per-conversation summaries (peer uid, last text, unread count) in a map keyed by
 * conversation id, and writes each change through to a database table as JSON. The database opens
 * lazily on the first save or removal. Its existing rows are then merged into the map
 * asynchronously, skipping ids the map already holds, so newer in-memory changes win. The loader
 * locks the same instance monitor as the @Synchronized methods, so the map is never touched by
 * both at once.
 */
package com.mineza.xiaoyue.cache

import com.veltetia.util.Debug
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.cache.database.CacheDatabase
import com.mineza.xiaoyue.cache.database.CacheStore
import com.mineza.xiaoyue.common.AppContextHolder
import com.mineza.xiaoyue.common.model.ConversationItem

/**
 * 会话缓存：会话ID、对方uid、最后一条文本、未读数，落地到数据库
 */
class ConversationCache private constructor() {

    private val items = hashMapOf<String, ConversationItem>()

    /**
     * Kotlin lazy caches its result, so if no context exists at first use the store stays null and
     * later changes live only in memory.
     */
    private val store: CacheStore? by lazy {
        AppContextHolder.getInstance().context?.let { context ->
            CacheDatabase(context, "base", TABLE_NAME).also { db ->
                db.getAllIdsAsync { ids ->
                    db.getContentsAsync(ids) { list ->
                        synchronized(this) {
                            list?.forEach { json ->
                                GsonUtils.fromJson(json, ConversationItem::class.java)?.let {
                                    if (!items.containsKey(it.conversationId)) items[it.conversationId] = it
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新会话的最后一条消息
     */
    @Synchronized
    fun update(conversationId: String?, uid: String?, text: String?) {
        if (conversationId.isNullOrBlank()) return
        val item = items[conversationId] ?: ConversationItem(conversationId)
        // A null uid keeps the previous one, but a null text still overwrites the last text.
        item.uid = uid ?: item.uid
        item.text = text
        item.updateTime = System.currentTimeMillis()
        save(item)
    }

    @Synchronized
    fun updateUnreadCount(conversationId: String?, count: Int) {
        if (conversationId.isNullOrBlank()) return
        val item = items[conversationId] ?: ConversationItem(conversationId)
        item.unreadCount = count
        save(item)
    }

    /**
     * 删除与该用户的会话
     */
    @Synchronized
    fun removeByUid(uid: String?) {
        if (uid.isNullOrBlank()) return
        val ids = items.values.filter { it.uid == uid }.map { it.conversationId }
        ids.forEach { items.remove(it) }
        store?.delete(ids)
        Debug.out("删除会话缓存: uid ---> $uid, $ids")
    }

    private fun save(item: ConversationItem) {
        items[item.conversationId] = item
        store?.putSingle(item.conversationId, GsonUtils.toJson(item))
    }

    companion object {
        private const val TABLE_NAME = "Conversation"

        private val cache by lazy { ConversationCache() }

        @JvmStatic
        fun getInstance(): ConversationCache = cache
    }
}
