/*
 * Holds User objects in a map keyed by uid and persists each one as JSON in a CacheStore table.
 * init creates the store, clears the map and reloads every saved user by fetching all ids, then
 * their contents. Writes go through saveUser, which updates the map and the store together.
 * removeUser and clear also touch both, while getUser and hasUser read only the map.
 */
package com.mineza.xiaoyue.cache

import android.content.Context
import com.veltetia.util.Debug
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.cache.database.CacheDatabase
import com.mineza.xiaoyue.cache.database.CacheStore
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.common.model.User

/**
 * 用户缓存:用户Cache是落地的
 *
 */
class UserCache private constructor() {
    companion object {
        private const val TABLE_NAME = "User"


        @get:JvmName("instance")
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UserCache()
        }

        @JvmStatic
        fun getInstance(): UserCache = instance

        /**
         * Returns the same lazily built instance as getInstance.
         */
        @JvmStatic
        fun getLazyInstance(): UserCache = instance
    }

    // Store数据库
    private var store: CacheStore? = null

    // 存储所有的User
    private val users = hashMapOf<String, User>()

    // 初始化：创建Store并同步数据
    @Synchronized
    fun init(context: Context, clientId: String) {
        store = CacheDatabase(context, clientId, TABLE_NAME)
        users.clear()
        syncData()
    }

    /**
     * A null list leaves the cache untouched; otherwise clear wipes the map and the store before
     * re-adding, and addUser skips users with a blank uid.
     */
    fun replaceAll(userList: List<User>?) {
        userList?: return
        // 清空后重新添加
        clear()
        userList.onEach {
            addUser(it)
        }
    }

    @Synchronized
    fun addUser(user: User?) {
        // A null user or a blank uid is ignored.
        if (user?.uid.isNotBlank()) {
            saveUser(user)
        }
    }

    @Synchronized
    fun removeUser(uid: String?) {
        if (uid.isNotBlank()) {
            Debug.out("删除用户缓存: uid ---> $uid")
            users.remove(uid)

            // 更新数据库
            store?.deleteSingle(uid)
        }

    }

    @Synchronized
    fun clear() {
        Debug.out("清空用户缓存列表 ---> ")
        users.clear()

        // 清空数据库
        store?.clear()
    }

    @Synchronized
    fun updateRemark(uid: String?, remark: String?) {
        if(uid.isNotBlank()) {
            // For an unknown uid, getUser returns null and saveUser does nothing, so no user is
            // created here.
            val user = getUser(uid)
            if(user != null) {
                user.remark = remark
            }
            saveUser(user)
        }
    }

    @Synchronized
    fun updateUser(user: User?) {
        // Only users already in the map are replaced; new users must go through addUser.
        if (user?.uid.isNotBlank() && getUser(user?.uid) != null) {
            saveUser(user)
        }
    }

    @Synchronized
    fun getAllUsers(): List<User> = users.values.toList()

    fun hasUser(uid: String?): Boolean {
        uid ?: return false
        if (uid.isBlank()) return false
        return users.containsKey(uid)
    }

    fun getUser(uid: String?): User? {
        // Returns null for a null or unknown uid.
        return if (users.containsKey(uid)) {
            users[uid]
        } else {
            null
        }
    }

    private fun syncData() {
        store?.getAllIdsAsync { uids ->
            store?.getContentsAsync(uids) {
                it?.onEach { user ->
                    val item = GsonUtils.fromJson(user, User::class.java)
                    users[item.uid] = item
                }
            }
        }
    }

    // 存储单个User
    private fun saveUser(user: User?) {
        user?.let {
            users[user.uid] = user

            // 保存到数据库
            store?.putSingle(user.uid, GsonUtils.toJson(user))

            Debug.out("同步到数据库: ${user.uid} ---> ${GsonUtils.toJson(user)}")
        }
    }
}
