/*
 * Signals an SMS request's start, its nullable error and its finish.
 */
package com.mineza.xiaoyue.account.callback

import com.mineza.xiaoyue.common.model.ErrorMessage

interface SmsCallback {
    fun onStart()
    fun onError(e: ErrorMessage?)
    fun onFinish()
}
