/*
 * Handles the result of a call-log delete request by logging only. Success and server errors go to
 * Debug, transport failures go through printError, and nothing reaches the UI.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.veltetia.util.Debug
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.printError
import retrofit2.Call

class DeleteCallLogCallback : ApiCallback<String>() {

    override fun onSuccess(call: Call<StatusModel<String>>?, body: String?) {
        Debug.out("删除通话记录成功 onSuccess: it ---> $body")
    }

    override fun onError(code: Int, errorMsg: String) {
        Debug.error("onError: errorMsg ---> $errorMsg")
    }

    override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
        printError(t, "网络异常")
    }
}
