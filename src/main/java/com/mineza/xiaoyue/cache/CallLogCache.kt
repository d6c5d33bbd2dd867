/*
 * Singleton cache of call logs keyed by their time string, held in a map and mirrored to a
 * per-client CacheStore. init must run first: it opens the store for the client, clears the map
 * and starts an asynchronous reload, so stored entries appear only after the callbacks finish. A
 * single add is saved and uploaded through VideoCallApi. A bulk add replaces all stored logs
 * without uploading. Logs with a blank or "0" time are ignored by every public method.
 */
package com.mineza.xiaoyue.cache

import android.content.Context
import com.veltetia.util.Debug
import com.cyveto.utils.json.GsonUtils
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.VideoCallApi
import com.mineza.xiaoyue.cache.database.CacheDatabase
import com.mineza.xiaoyue.cache.database.CacheStore
import com.mineza.xiaoyue.common.isNotBlank
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.common.model.StatusModel
import retrofit2.Call

class CallLogCache private constructor() {
    private var store: CacheStore? = null
    private val callLogs = hashMapOf<String, CallLog>()

    @Synchronized
    fun init(context: Context, clientId: String) {
        store = CacheDatabase(context, clientId, cacheName)
        callLogs.clear()
        loadCache()
    }

    /**
     * 添加通话记录
     */
    @Synchronized
    fun addCallLogs(callLogs: MutableList<CallLog>?) {
        callLogs?.let {
            // Memory and storage are cleared first, so the given list becomes the full set; a null
            // list leaves everything unchanged.
            clearCallLogs()
            for (callLog in callLogs) {
                if (isNotBlank(callLog.time) && callLog.time != "0") {
                    saveLocally(callLog)
                }
            }
        }
    }

    /**
     * 添加通话记录
     */
    @Synchronized
    fun addCallLog(callLog: CallLog?) {
        callLog?.let {
            if (isNotBlank(callLog.time) && callLog.time != "0") {
                // Because the time is the key, a log sharing its time with an existing one
                // overwrites it locally.
                saveLocally(callLog)
                uploadCallLog(callLog)
            }
        }
    }

    @Synchronized
    fun removeCallLog(callLog: CallLog?) {
        callLog?.let {
            if (isNotBlank(callLog.time) && callLog.time != "0") {
                Debug.out("删除通话记录: mobile ---> $callLog")
                callLogs.remove(callLog.time)
                store?.deleteSingle(callLog.time)
            }
        }
    }

    @Synchronized
    fun clearCallLogs() {
        Debug.out("清空本地缓存的通话记录 ---> ")
        callLogs.clear()
        store?.clear()
    }

    @Synchronized
    fun getSortedCallLogs(): List<CallLog> {
        // Newest first, and each time must parse as a Long, while a null time sorts as 0. Example:
        // times "300" and "1200" come out as 1200 then 300.
        return callLogs.values.sortedByDescending { it.time?.toLong() ?: 0L }
    }

    /**
     * 将本地存储中的数据缓存到内存
     */
    private fun loadCache() {
        // Runs after init returns, and the map is filled inside the callback rather than under
        // this object's lock.
        store?.getAllIdsAsync { ids ->
            store?.getContentsAsync(ids) { jsons ->
                jsons?.let {
                    for (json in it) {
                        val callLog = GsonUtils.fromJson(json, CallLog::class.java)
                        callLog?.let { callLog.time?.let { time -> this.callLogs[time] = callLog } }
                    }
                }
            }
        }
    }

    private fun saveLocally(callLog: CallLog?) {
        callLog?.let {
            // Callers have already filtered out blank and "0" times before this is reached.
            callLogs[callLog.time!!] = callLog
            store?.putSingle(callLog.time, GsonUtils.toJson(callLog))
            Debug.out("同步到数据库: ${callLog.num} ---> ${GsonUtils.toJson(callLog)}")
        }
    }

    private fun uploadCallLog(callLog: CallLog?) {
        // num, type, status and time must all be non-null or the !! calls throw; the server result
        // is only logged and nothing is retried.
        callLog?.let {
            // 通知网络, 记录下来
            deviceApi.saveCallLog(
                callLog.num!!,
                callLog.type!!,
                callLog.status!!,
                callLog.time!!
            ).enqueue(
                object : ApiCallback<String>() {
                    override fun onSuccess(call: Call<StatusModel<String>>?, body: String?) {
                        Debug.out("CallLogCache.onSuccess: ---> 通话记录存储成功")
                    }

                    override fun onError(errorCode: Int, errorMsg: String) {
                        Debug.error("CallLogCache.onError: ---> $errorMsg")
                    }

                    override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
                        Debug.error("CallLogCache.onFailure: ---> 网络异常")
                    }
                }
            )
        }
    }

    private val deviceApi by lazy { VideoCallApi() }

    // 延迟加载、线程安全（synchronized）的单例
    companion object {
        private const val cacheName = "CallLog"

        val instance: CallLogCache by lazy { CallLogCache() }
    }
}
