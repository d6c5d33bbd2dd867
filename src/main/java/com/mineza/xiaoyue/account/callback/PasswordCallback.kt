/*
 * Reports a password operation's outcome: a nullable message or an ErrorMessage.
 */
package com.mineza.xiaoyue.account.callback

import com.mineza.xiaoyue.common.model.ErrorMessage

interface PasswordCallback {
    fun onSuccess(message: String?)
    fun onError(e: ErrorMessage?)
}
