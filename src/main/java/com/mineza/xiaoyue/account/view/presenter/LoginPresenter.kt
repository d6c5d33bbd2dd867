/*
 * Password login: the presenter shows loading on the view, hands the credentials and the remember
 * flag to AccountManager, and turns the callback into either a success or an error on the view.
 */
package com.mineza.xiaoyue.account.view.presenter

import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.callback.LogoutCallback
import com.mineza.xiaoyue.account.view.callback.LoginView
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.ErrorMessage

class LoginPresenter : BasePresenter2<LoginView>() {
    fun login(userName: String, password: String, remember: Boolean) {
        getView()?.showLoading(true)
        AccountManager.getInstance().loginWithPassword(userName, password, object: LogoutCallback {
            // The callback's onStart counts as login success, and both outcomes clear the loading
            // state before notifying the view.
            override fun onStart() {
                getView()?.showLoading(false)
                getView()?.onLoginSuccess()
            }

            override fun onError(message: ErrorMessage?) {
                getView()?.showLoading(false)
                getView()?.onLoginError(message)
            }
        }, remember)
    }
}
