/*
 * Changes the password through AccountManager and drives the view's loading state and result. The
 * callback's onStart flips a local flag, so an error before onStart goes to showError and one
 * after it goes to onAccountError. onFinish clears loading and reports success.
 */
package com.mineza.xiaoyue.mine.presenter

import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.callback.SmsCallback
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.mine.view.ResetPasswordView

//:修改密码Presenter
class ResetPasswordPresenter : BasePresenter2<ResetPasswordView>() {

    // 修改密码
    fun changePassword(oldPwd: String, newPwd: String, confirmPwd: String) {
        view?.showLoading(true)

        // The anonymous callback captures and changes this flag, and it stays false if onError
        // arrives without an earlier onStart.
        var isStart = false

        AccountManager.getInstance().changePassword(oldPwd, newPwd, object : SmsCallback {
            override fun onError(error: ErrorMessage?) {
                view?.showLoading(false)

                if (isStart) {
                    view?.onAccountError(error)
                } else {
                    view?.showError(error)
                }
            }

            override fun onStart() {
                isStart = true
            }

            override fun onFinish() {
                view?.showLoading(false)
                view?.onResetSuccess()
            }

        })
    }
}
