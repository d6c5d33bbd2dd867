/*
 * Sends a friend's new remark to the server; on success it passes the same remark to the NameView
 * and writes it into UserCache, so the cache only changes after the server accepts it.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.cache.UserCache
import com.mineza.xiaoyue.common.base.mvp.BasePresenter2
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.contacts.presenter2.NameView
import retrofit2.Call

class RemarkPresenter : BasePresenter2<NameView>() {

    private val userApi by lazy { UserApi() }

    fun updateRemark(uid: String, remark: String) {
        userApi.updateFriendRemark(uid, remark).enqueue(object : ApiCallback<String>() {
            override fun onSuccess(call: Call<StatusModel<String>>?, result: String?) {
                // The view receives the remark that was sent, not the result string returned by
                // the server.
                view?.onRemarkUpdated(remark)

                /* 更新缓存 */
                UserCache.getInstance().updateRemark(uid, remark)
            }

            override fun onError(code: Int, errorMsg: String) {
                view?.showError(errorMsg)
            }

            // Network failures show a fixed message, while onError above shows the server's own
            // text.
            override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
                view?.showError("网络连接异常，请检查您的网络状态")
            }

        })
    }
}
