/*
 * Retrofit callback that unwraps the StatusModel envelope. A response runs onStart, then onSuccess
 * or onError, then onFinish. A transport failure runs onError and onFinish but never onStart.
 * Subclasses supply onSuccess and may override the other hooks.
 */
package com.mineza.xiaoyue.api.callback

import com.veltetia.util.Debug
import com.mineza.xiaoyue.common.model.StatusModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 接口回调：收到响应时先 onStart；error_no 为 0 时 onSuccess(data)，否则 onError；最后 onFinish。
 * 网络失败走 onFailure（默认提示网络异常并 onFinish）。
 */
abstract class ApiCallback<T> : Callback<StatusModel<T>> {

    abstract fun onSuccess(call: Call<StatusModel<T>>?, body: T?)

    open fun onError(code: Int, errorMsg: String) {
        Debug.error("ApiCallback.onError: $code ---> $errorMsg")
    }

    open fun onStart() {}

    open fun onFinish() {}

    override fun onResponse(call: Call<StatusModel<T>>?, response: Response<StatusModel<T>>?) {
        onStart()
        val body = response?.body()
        // Retrofit gives a null body for non-2xx responses, so the HTTP code and message go to
        // onError; a null response yields -1 and NETWORK_ERROR.
        if (body == null) {
            onError(response?.code() ?: -1, response?.message() ?: NETWORK_ERROR)
        } else if (body.error_no == 0) {
            onSuccess(call, body.data)
        } else {
            onError(body.error_no, body.error_msg ?: "")
        }
        onFinish()
    }

    override fun onFailure(call: Call<StatusModel<T>>?, t: Throwable?) {
        Debug.error("ApiCallback.onFailure: ${t?.message}")
        onError(-1, NETWORK_ERROR)
        onFinish()
    }

    companion object {
        const val NETWORK_ERROR = "网络连接异常，请检查您的网络状态"
    }
}
