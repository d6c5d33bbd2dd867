/*
 * Receives a list of strings, or null when a lookup has nothing to return.
 */
package com.mineza.xiaoyue.cache.database

interface ListCallback {
    fun onResult(result: List<String>?)
}
