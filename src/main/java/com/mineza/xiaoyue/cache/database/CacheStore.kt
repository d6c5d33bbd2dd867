/*
 * Contract for an id-keyed string cache: lookups with a Kotlin lambda or a ListCallback, single
 * and bulk puts and deletes, and a full clear.
 */
package com.mineza.xiaoyue.cache.database

interface CacheStore {
    fun getAllIdsAsync(callback: (List<String>?) -> Unit)
    fun getAllIds(callback: ListCallback?)
    fun getContentsAsync(ids: List<String>?, callback: (List<String>?) -> Unit)
    fun getContents(ids: List<String>?, callback: ListCallback?)
    fun putSingle(id: String?, content: String?)
    fun put(ids: List<String>?, contents: List<String>?)
    fun deleteSingle(id: String?)
    fun delete(ids: List<String>?)
    fun clear()
}
