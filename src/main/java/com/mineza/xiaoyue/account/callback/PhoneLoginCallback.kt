package com.mineza.xiaoyue.account.callback

import com.mineza.xiaoyue.common.model.ErrorMessage

interface PhoneLoginCallback {
    fun onSuccess(m: String?)
    fun onError(m: ErrorMessage?)
}
