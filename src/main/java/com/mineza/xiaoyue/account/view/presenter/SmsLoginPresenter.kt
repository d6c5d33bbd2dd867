/*
 * Code-based login for a PasswordView: sendLoginSms asks AccountManager for a login code and hands
 * the returned message id to the view. loginWithSms then logs in with the user name, the code and
 * the message id AccountManager currently holds. Loading is shown only around the login call, not
 * while the code is being sent.
 */
package com.mineza.xiaoyue.account.view.presenter

import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.callback.LogoutCallback
import com.mineza.xiaoyue.account.callback.SmsStatusCallback
import com.mineza.xiaoyue.account.view.callback.PasswordView
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.model.SMSStatus
import com.mineza.xiaoyue.common.showToast

/**
 * 手机\邮箱快捷登录部分的Presenter, 该Presenter负责发验证码还有根据验证码登录的部分
 */
class SmsLoginPresenter : BasePresenter2<PasswordView>() {

    /**
     * 发送登录验证码
     */
    fun sendLoginSms(userName: String) {
        AccountManager.getInstance().sendLoginSms(userName, object : SmsStatusCallback {
            override fun onStatus(smsStatus: SMSStatus) {
                getView()?.onRequestSuccess(smsStatus.msgid)
            }

            override fun onError(message: ErrorMessage?) {
                getView()?.onRequestError(message)
            }
        })
    }

    /**
     * 根据验证码登录
     */
    fun loginWithSms(userName: String, code: String) {
        // A null or empty stored message id stops the login with a toast before loading is shown,
        // so the view receives no callback at all.
        if (AccountManager.getInstance().getMsgId().isNullOrEmpty()){
            showToast("验证码错误")
            return
        }
        getView()?.showLoading(true)
        AccountManager.getInstance().loginWithCode(userName, code, AccountManager.getInstance().getMsgId(), object : LogoutCallback {
            // onStart is the success signal here, and each branch hides loading before it notifies
            // the view.
            override fun onStart() {
                getView()?.showLoading(false)
                getView()?.onComplete()
            }

            override fun onError(message: ErrorMessage?) {
                getView()?.showLoading(false)
                getView()?.onVerifyError(message)
            }
        })
    }
}
