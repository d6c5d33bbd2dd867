/*
 * Callbacks that LoginPresenter uses to report a login result; LoginActivity implements them.
 */
package com.mineza.xiaoyue.account.view.callback

import com.mineza.xiaoyue.common.base.view.RefreshView
import com.mineza.xiaoyue.common.model.ErrorMessage

interface LoginView : RefreshView {

    fun onLoginSuccess()
    fun onLoginError(message: ErrorMessage?)
}
