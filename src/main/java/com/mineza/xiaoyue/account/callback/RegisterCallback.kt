/*
 * Notified when registration starts, and given a nullable ErrorMessage on failure.
 */
package com.mineza.xiaoyue.account.callback

import com.mineza.xiaoyue.common.model.ErrorMessage

interface RegisterCallback {
    fun onStart()
    fun onError(e: ErrorMessage?)
}
