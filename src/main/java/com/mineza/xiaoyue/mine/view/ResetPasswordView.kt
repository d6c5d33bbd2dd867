package com.mineza.xiaoyue.mine.view

import com.mineza.xiaoyue.common.base.view.RefreshView
import com.mineza.xiaoyue.common.model.ErrorMessage

/**
 * A failed change and an account error after the change started are reported separately, and
 * both accept a null ErrorMessage.
 */
interface ResetPasswordView : RefreshView {
    fun showError(message: ErrorMessage?)
    fun onAccountError(message: ErrorMessage?)
    fun onResetSuccess()
}
