/*
 * Keeps a list of recently seen codes in memory and mirrors it into a CacheStore table so that
 * repeats can be detected. init must run first: it creates the store, clears the list and reloads
 * the saved ids through a callback. containsCode both checks a code and records it when new, so
 * the second sighting of a code reports true. New codes go through storeCode, which drops the
 * oldest entry once the list holds maxSize codes, then writes to memory and the store together.
 */
package com.mineza.xiaoyue.cache

import android.content.Context
import com.veltetia.util.Debug
import com.mineza.xiaoyue.cache.database.CacheDatabase
import com.mineza.xiaoyue.cache.database.CacheStore
import com.mineza.xiaoyue.common.isNotBlank

/**
 * UniqueCode缓存
 *
 */
class UniqueCodeCache private constructor() {
    companion object {

        /**
         * Table name handed to CacheDatabase so this cache's rows stay apart from other tables.
         */
        private const val TABLE_NAME = "UniqueCode"

        @get:JvmName("instance")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UniqueCodeCache()
        }

        @JvmStatic
        fun getInstance(): UniqueCodeCache = instance
    }

    /**
     * Null until init; every use goes through ?., so before init only the in-memory list changes.
     */
    private var store: CacheStore? = null

    // 存储所有的Unique
    private val uniqueCodes = arrayListOf<String>()

    // 最大缓存数量
    private var maxSize = 50

    // 初始化：创建Store并同步数据
    @Synchronized
    fun init(context: Context, clientId: String) {
        Debug.out("初始化UniqueCode数据库")
        store = CacheDatabase(context, clientId, TABLE_NAME)
        uniqueCodes.clear()
        syncData()
    }

    @Synchronized
    fun addCode(code: String?) {
        if (code.isNotBlank()) {
            storeCode(code)
        }
    }

    fun containsCode(code: String?): Boolean {
        Debug.out("判断UniqueCode码是否存在: uniqueCodes ---> ${uniqueCodes}")
        // Null codes, or codes without "_", count as absent and are never recorded.
        if(code == null || !code.contains("_")) return false

        val containsCode = uniqueCodes.contains(code)
        Debug.out("判断UniqueCode码是否存在: ---> ${containsCode}")
        // 不存在时加入缓存
        if (!containsCode) {
            addCode(code)
        }
        // Returns the state before insertion: the first call with "a_1" returns false and stores
        // it, and a later call returns true.
        return containsCode
    }

    @Synchronized
    fun clear() {
        Debug.out("清空UniqueCode数据库")
        // 清除Memory缓存
        uniqueCodes.clear()
        // 清除数据库缓存
        store?.getAllIdsAsync {
            if (it != null) {
                store?.delete(it)
            }
        }
    }

    // region Internal
    //
    // 从数据库同步一下缓存
    private fun syncData() {
        store?.getAllIdsAsync {
            if (it != null) {
                // Stored ids are appended to the list that init has just cleared.
                uniqueCodes.addAll(it)
            }
            Debug.out("syncData: uniqueCodes ---> ${uniqueCodes}")
        }
        Debug.out("初始化UniqueCode数据库 syncData: ---> ${uniqueCodes}")
    }

    // 存储单个UniqueCode
    private fun storeCode(code: String?) {
        if(code != null) {
            // 删除旧数据
            if(uniqueCodes.size >= maxSize) {
                // Index 0 is the oldest because add appends; with maxSize 50, the 51st code evicts
                // the first one, so the size stays at 50.
                val removeId = uniqueCodes[0]
                uniqueCodes.removeAt(0)
                store?.deleteSingle(removeId)
            }

            // 存储到缓存
            uniqueCodes.add(code)

            // 存储到数据库
            store?.putSingle(code, code)

            Debug.out("同步UniqueCode到数据库: $code")
        }
    }
    // endregion
}
