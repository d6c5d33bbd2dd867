/*
 * Deletes a friend on the server and, only once the server confirms, tells the RemarkView, removes
 * the user from UserCache and their conversations from ConversationCache, then posts
 * ConversationChangeEvent. Server-side errors show the message returned by the API, while network
 * failures show a fixed message.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.cache.ConversationCache
import com.mineza.xiaoyue.cache.UserCache
import com.mineza.xiaoyue.common.base.mvp.BasePresenter2
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.contacts.presenter2.RemarkView
import com.mineza.xiaoyue.im.ConversationChangeEvent
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

class DeleteFriendPresenter : BasePresenter2<RemarkView>() {

    private val userApi by lazy { UserApi() }

    fun deleteFriend(uid: String) {
        userApi.removeFriend(uid).enqueue(object : ApiCallback<String>() {
            override fun onSuccess(call: Call<StatusModel<String>>?, result: String?) {
                // A detached view leaves view null, so this call is skipped, but the cache cleanup
                // and event below still run.
                view?.onFriendDeleted()

                /* 更新缓存 */
                UserCache.getInstance().removeUser(uid)
                ConversationCache.getInstance().removeByUid(uid)
                // Posted after both cache removals, so subscribers that re-read ConversationCache
                // no longer see the deleted friend's conversations.
                EventBus.getDefault().post(ConversationChangeEvent())
            }

            override fun onError(code: Int, errorMsg: String) {
                view?.showError(errorMsg)
            }

            override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) {
                view?.showError("网络连接异常，请检查您的网络状态")
            }

        })
    }
}
