/*
 * Sends friend requests by mobile number. addFriend and ContactSearchPresenter.addUser both call
 * sendFriendApply, which on success records the new relationship on the User before calling back,
 * so a refreshed row shows the applied or invited state. showFriends puts a list presenter's view
 * into content state and then hands it the users.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.cyveto.widget.messageview.MessageView
import com.veltetia.util.Debug
import com.veltetia.widget.Toast
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.common.base.presenter.BaseListPresenter
import com.mineza.xiaoyue.common.base.view.StatusListView
import com.mineza.xiaoyue.common.isRegistered
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.contacts.presenter2.ContactListView
import retrofit2.Call

/**
 * 好友申请：对已注册用户发送好友申请，对未注册号码发送邀请（同一接口 xy.friends.apply，按手机号）
 */
open class FriendApplyPresenter<V : ContactListView> : BaseListPresenter<V, User>() {

    protected val userApi by lazy { UserApi() }

    fun addFriend(user: User, position: Int) {
        val mobile = user.mobile
        if (mobile.isNullOrEmpty()) {
            Toast.show("手机号为空")
            return
        }
        // The success path shows a toast and then refreshes the row. Errors go to the view's
        // showError instead of a toast.
        sendFriendApply(userApi, user, mobile, user.isRegistered(), {
            Toast.show(it)
            view?.refreshItem(position)
        }, { view?.showError(it) })
    }
}

/**
 * 按手机号申请加好友（未注册号码即邀请）：成功后更新 relationship 并以提示文字回调 done，失败以错误文字回调 failed
 */
fun sendFriendApply(userApi: UserApi, user: User, mobile: String, registered: Boolean, done: (String) -> Unit, failed: (String) -> Unit) {
    userApi.applyFriend(mobile).enqueue(object : ApiCallback<String>() {
        override fun onSuccess(call: Call<StatusModel<String>>?, body: String?) {
            Debug.out("sendFriendApply: $mobile ---> $body")
            // Set before done runs, because done may refresh the row from this same User object.
            user.relationship = if (registered) "applied" else "invited"
            done(if (registered) "好友申请已发送" else "邀请已发送")
        }

        override fun onError(code: Int, errorMsg: String) = failed(errorMsg)

        // Connection failures get a fixed message, while server errors pass their own text through
        // onError.
        override fun onFailure(call: Call<StatusModel<String>>?, t: Throwable?) = failed("网络连接异常，请检查您的网络状态")
    })
}

/**
 * 显示好友列表（内容状态 + 列表）
 */
fun <V : StatusListView<in User>> BaseListPresenter<V, User>.showFriends(list: List<User>) {
    view?.setStatus(MessageView.STATUS_CONTENT)
    view?.showItems(list)
}
