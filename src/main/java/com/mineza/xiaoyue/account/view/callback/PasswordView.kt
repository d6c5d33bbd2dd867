/*
 * Callbacks for a password flow: the request and verify steps report success text or an
 * ErrorMessage, and onComplete signals the end.
 */
package com.mineza.xiaoyue.account.view.callback

import com.mineza.xiaoyue.common.base.view.RefreshView
import com.mineza.xiaoyue.common.model.ErrorMessage

interface PasswordView : RefreshView {

    fun onVerifySuccess(message: String?)
    fun onVerifyError(message: ErrorMessage?)

    fun onComplete()

    fun onRequestSuccess(message: String?)

    fun onRequestError(message: ErrorMessage?)
}
