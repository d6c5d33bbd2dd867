package com.mineza.xiaoyue.mine.view

import com.mineza.xiaoyue.common.base.view.RefreshView
import com.mineza.xiaoyue.common.model.ErrorMessage

/**
 * Update failures and refresh failures are reported separately, and both accept a null
 * ErrorMessage.
 */
interface ResetPasswordView : RefreshView {
    fun showUpdateError(error: ErrorMessage?)
    fun showRefreshError(error: ErrorMessage?)
    fun onComplete()
}
