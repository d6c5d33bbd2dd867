package com.mineza.xiaoyue.local

import java.util.Collections

/**
 * One shared instance, built on first access; lazy synchronizes its creation across threads.
 */
class MediaCache private constructor() {

    /**数据缓存通道*/
    // A synchronized HashMap, since a null cover or a null key in get is allowed.
    private val cache: MutableMap<String?, String?> = Collections.synchronizedMap(HashMap())

    fun put(key: String, cover: String?) {
        cache[key] = cover
    }

    fun get(key: String?): String? {
        return cache[key]
    }

    companion object {

        @JvmStatic
        val instance: MediaCache by lazy { MediaCache() }
    }

}
