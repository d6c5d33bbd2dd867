/*
 * Loads pending friend applications and accepts them. loadNewFriends shows a loading state,
 * fetches the application list, and either displays a non-empty page and records it with
 * FriendRequestCounter or shows an empty-state message. acceptFriend sends the acceptance, marks
 * the user as added in memory, redraws that row and posts FriendAcceptEvent for other listeners.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.common.base.mvp.BaseListPresenter
import com.mineza.xiaoyue.common.base.mvp.showError
import com.mineza.xiaoyue.common.base.mvp.showFailure
import com.mineza.xiaoyue.common.base.mvp.showLoading
import com.mineza.xiaoyue.common.base.mvp.showMessage
import com.mineza.xiaoyue.common.isFriend
import com.mineza.xiaoyue.common.model.PageModel
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.contacts.FriendAcceptEvent
import com.mineza.xiaoyue.contacts.presenter2.UserListView
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

class NewFriendPresenter : BaseListPresenter<UserListView, User>() {

    private val userApi by lazy { UserApi() }
    /**
     * Created lazily, so it only exists once a non-empty application list has been loaded.
     */
    private val friendRequestCounter by lazy { FriendRequestCounter() }

    fun loadNewFriends() {
        showLoading(this)
        userApi.getFriendApplyList().enqueue(object : ApiCallback<PageModel<User>>() {
            override fun onSuccess(call: Call<StatusModel<PageModel<User>>>?, model: PageModel<User>?) {
                // A null model and an empty page are treated the same and both show the empty
                // message.
                if (model != null && !model.isEmpty()) {
                    showFriends(model.list)

                    // Called after the list is shown and only for non-empty results, so an empty
                    // response never reaches saveFriendRequests.
                    friendRequestCounter.saveFriendRequests(model.list)
                } else {
                    showMessage(this@NewFriendPresenter, "暂无新的朋友")
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                showError(this@NewFriendPresenter, errorMsg)
            }

            override fun onFailure(call: Call<StatusModel<PageModel<User>>>?, t: Throwable?) {
                showFailure(this@NewFriendPresenter)
            }

        })
    }

    fun acceptFriend(user: User?, position: Int) {
        // Null users and users that isFriend already reports as friends send no request.
        if (user == null || user.isFriend()) return
        // A null or empty id also ends the call silently, with no error shown.
        if (!user.id.isNullOrEmpty()) {
            userApi.acceptFriendApply(user.id).enqueue(object : ApiCallback<String>() {

                override fun onSuccess(call: Call<StatusModel<String>>?, result: String?) {
                    // The status is changed on the passed-in object rather than reloaded, and
                    // position is taken at call time, so it must still be this user's row when the
                    // response arrives.
                    user.status = "added"
                    view?.refreshItem(position)
                    EventBus.getDefault().post(FriendAcceptEvent())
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
}
