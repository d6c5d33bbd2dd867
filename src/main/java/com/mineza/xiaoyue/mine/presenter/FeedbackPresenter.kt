/*
 * Sends feedback text through UserApi and reports the result only by toast: the server's body on
 * success, the error message on an API error, and a fixed network message on failure. The view is
 * never updated.
 */
package com.mineza.xiaoyue.mine.presenter

import com.veltetia.widget.Toast
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.mine.view.MineBaseView
import retrofit2.Call

//:意见反馈 Presenter
class FeedbackPresenter : BasePresenter2<MineBaseView>() {

    private val userApi by lazy { UserApi() }

    /**
     * The call is enqueued, so this returns before the request completes, and the callback keeps
     * no reference to the presenter or its view.
     */
    fun sendFeedback(text: String) = userApi.sendFeedback(text).enqueue(SendTextCallback())

    private class SendTextCallback : ApiCallback<String>() {

        override fun onSuccess(call: Call<StatusModel<String>>?, body: String?) {
            Toast.show(body)
        }

        override fun onError(code: Int, errorMsg: String) {
            Toast.show(errorMsg)
        }

        override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
            Toast.show("网络连接异常，请检查您的网络状态")
        }
    }
}
