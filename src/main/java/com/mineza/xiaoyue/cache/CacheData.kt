/*
 * Process-wide singleton holding in-memory call state: the current call code, folder paths, flags,
 * contact remarks and two lists of call unique codes. Incoming-call codes are recorded with
 * addUniqueCode and consumed once by consumeUniqueCode. Hung-up codes go through markCallStopped
 * and consumeStoppedCode. Each consume call removes one matching entry and reports whether it
 * existed. Nothing is persisted, so all of it resets with the process.
 */
package com.mineza.xiaoyue.cache

import com.veltetia.util.Debug
import com.mineza.xiaoyue.common.model.Remark
import kotlin.jvm.JvmStatic

class CacheData {

    var currentCallCode: String? = null
    var appFolderPath: String? = null
    var cacheDirPath: String? = null

    var faceTimeOpen: Boolean = false
    var ready: Boolean = false
    var friendRequestCount: Int = 0

    /**
     * 图片压缩目录，即 App 启动时建立的缓存目录（cacheDirPath）
     */
    val imagePath: String?
        get() = cacheDirPath

    /**
     * 视频通话页面是否打开
     */
    fun setFaceTimeReceiverOpen(open: Boolean) {
        faceTimeOpen = open
    }

    var uniqueCodes: ArrayList<String> = ArrayList()

    /**
     * 已结束（收到挂断推送）的通话唯一码，与已处理的来电唯一码分开存放
     */
    var stoppedCodes: ArrayList<String> = ArrayList()

    var remarks: ArrayList<Remark> = ArrayList()

    fun addRemark(remark: Remark?) {
        remark?.let { remarks.add(it) }
    }

    fun removeRemark(remark: Remark?) {
        remark?.let { remarks.remove(it) }
    }

    /**
     * Linear scan that returns the first remark whose toUser equals number, or null if none does;
     * a null number matches a remark whose toUser is null.
     */
    fun findRemark(number: String?): Remark? {
        for (e in remarks) {
            if (e.toUser == number) {
                return e
            }
        }
        return null
    }

    /**
     * Writes go to the shared instance rather than this object, and codes without an underscore
     * are dropped. Duplicates are kept, so a code added twice can be consumed twice before the
     * call returns false.
     */
    fun addUniqueCode(uniqueCode: String?) {
        Debug.out("cacheUniqueCode: uniqueCode ---> $uniqueCode")
        uniqueCode?.let { unique ->
            if (unique.contains("_")) {
                instance.uniqueCodes.add(unique)
            }
        }
    }

    /**
     * 记录已结束的通话唯一码
     */
    fun markCallStopped(uniqueCode: String?) {
        uniqueCode?.let { instance.stoppedCodes.add(it) }
    }

    /**
     * 该通话已被挂断时将其唯一码移除并返回 true
     */
    fun consumeStoppedCode(uniqueCode: String?): Boolean = uniqueCode != null && instance.stoppedCodes.remove(uniqueCode)

    /**
     * 已缓存该唯一码时将其移除并返回 true
     */
    fun consumeUniqueCode(uniqueCode: String?): Boolean {
        uniqueCode?.let { uniqueStr ->
            if (uniqueStr.contains("_")) {
                // Only underscore codes are looked up, which matches what addUniqueCode stores;
                // remove drops just the first occurrence.
                val flag = instance.uniqueCodes.contains(uniqueStr)
                Debug.out("isCallStop: uniqueCodes ---> ${instance.uniqueCodes}")
                Debug.out("isCallStop: flag ---> $flag")
                if (flag) {
                    instance.uniqueCodes.remove(uniqueCode)
                }
                return flag
            }
        }
        return false
    }

    companion object {
        /**
         * Lazy initialisation is synchronized by default, and Java callers see this getter as
         * instance() as well as getInstance().
         */
        @get:JvmName("instance")
        val instance: CacheData by lazy { CacheData() }

        @JvmStatic
        fun getInstance(): CacheData = instance
    }
}
