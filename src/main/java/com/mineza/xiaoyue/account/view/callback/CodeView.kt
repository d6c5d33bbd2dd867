/*
 * Callbacks for requesting and verifying a code; each step reports either a success message or an
 * ErrorMessage.
 */
package com.mineza.xiaoyue.account.view.callback

import com.mineza.xiaoyue.common.base.view.RefreshView
import com.mineza.xiaoyue.common.model.ErrorMessage

interface CodeView : RefreshView {

    fun onRequestSuccess(message: String?)
    fun onRequestError(message: ErrorMessage?)

    fun onVerifySuccess(message: String?)
    fun onVerifyError(message: ErrorMessage?)
}
