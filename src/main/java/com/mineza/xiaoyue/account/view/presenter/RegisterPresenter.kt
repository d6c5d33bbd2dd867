/*
 * Registration by SMS code: sendRegisterSms asks AccountManager to send a code to the mobile
 * number and passes the returned message id or error to the view. register then submits the mobile
 * number, password and code together with the message id AccountManager currently holds.
 */
package com.mineza.xiaoyue.account.view.presenter

import com.mineza.xiaoyue.account.AccountManager
import com.mineza.xiaoyue.account.callback.PasswordCallback
import com.mineza.xiaoyue.account.callback.SmsStatusCallback
import com.mineza.xiaoyue.account.view.callback.CodeView
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.model.SMSStatus
import com.mineza.xiaoyue.common.showToast

class RegisterPresenter : BasePresenter2<CodeView>() {
    fun sendRegisterSms(mobile: String) {
        AccountManager.getInstance().sendBackPwdSms(mobile, object : SmsStatusCallback {
            override fun onStatus(smsStatus: SMSStatus) {
                getView()?.onVerifySuccess(smsStatus.msgid)
            }

            override fun onError(message: ErrorMessage?) {
                getView()?.onVerifyError(message)
            }
        })
    }

    fun register(mobile: String, code: String, password: String) {
        // When AccountManager holds a null or empty message id, registration stops with a toast,
        // and the view gets neither onRequestSuccess nor onRequestError.
        if (AccountManager.getInstance().getMsgId().isNullOrEmpty()){
            showToast("验证码错误")
            return
        }
        AccountManager.getInstance().registerWithPassword(mobile, password, code, AccountManager.getInstance().getMsgId(), object : PasswordCallback {
            override fun onSuccess(message: String?) {
                getView()?.onRequestSuccess(message)
            }

            override fun onError(message: ErrorMessage?) {
                getView()?.onRequestError(message)
            }
        })
    }
}
