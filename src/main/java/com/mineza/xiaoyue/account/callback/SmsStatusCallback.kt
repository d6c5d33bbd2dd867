/*
 * Delivers a non-null SMSStatus for an SMS status query, or a nullable ErrorMessage.
 */
package com.mineza.xiaoyue.account.callback

import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.model.SMSStatus

interface SmsStatusCallback {
    fun onStatus(status: SMSStatus)
    fun onError(e: ErrorMessage?)
}
