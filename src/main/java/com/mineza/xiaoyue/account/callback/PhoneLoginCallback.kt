/*
 * Reports a phone login's outcome: a nullable success message or an error.
 */
package com.mineza.xiaoyue.account.callback

import com.mineza.xiaoyue.common.model.ErrorMessage

interface PhoneLoginCallback {
    fun onSuccess(message: String?)
    fun onError(e: ErrorMessage?)
}
