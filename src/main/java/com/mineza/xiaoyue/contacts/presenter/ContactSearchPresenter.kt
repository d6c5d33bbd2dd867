/*
 * Drives a ContactsLoadView for finding people. filterUsers narrows the list passed in at
 * construction locally, lookupUser asks the server for one user by mobile number, and addUser
 * sends a friend request through the shared sendFriendApply. Every outcome reaches the view as a
 * list plus a MessageView status. The view is read with ?. so nothing is shown when no view is
 * attached.
 */
package com.mineza.xiaoyue.contacts.presenter

import com.cyveto.widget.messageview.MessageView
import com.veltetia.util.Debug
import com.mineza.xiaoyue.api.callback.ApiCallback
import com.mineza.xiaoyue.api.impl.UserApi
import com.mineza.xiaoyue.common.base.presenter.BasePresenter2
import com.mineza.xiaoyue.common.model.StatusModel
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.contacts.presenter2.ContactsLoadView
import retrofit2.Call

/**
 * 搜索用户：手机联系人列表内本地过滤，或按手机号向服务器查找，并可申请加为好友
 */
class ContactSearchPresenter(private val users: List<User>?) : BasePresenter2<ContactsLoadView>() {

    private val userApi by lazy { UserApi() }

    /**
     * 按手机号、备注、名称或昵称过滤；空关键字显示全部
     */
    fun filterUsers(key: String) {
        val list = users ?: emptyList()
        // The mobile match is case-sensitive, while the name, nickname and remark matches ignore
        // case. A null field never matches, and a null users list gives an empty result and the
        // empty status.
        val result = if (key.isBlank()) list else list.filter {
            it.mobile?.contains(key) == true || it.name?.contains(key, true) == true
                    || it.nickname?.contains(key, true) == true || it.remark?.contains(key, true) == true
        }
        view?.showUsers(result)
        if (result.isEmpty()) {
            view?.showStatus(MessageView.STATUS_EMPTY, "没有找到相关联系人", null)
        } else {
            view?.showStatus(MessageView.STATUS_CONTENT, null, null)
        }
    }

    fun lookupUser(key: String?) {
        // A blank key returns before the loading status is set, leaving the screen as it was.
        if (key.isNullOrBlank()) {
            return
        }
        view?.showStatus(MessageView.STATUS_LOADING, null, null)
        userApi.searchFriendByMobile(key!!).enqueue(object : ApiCallback<User>() {
            override fun onSuccess(call: Call<StatusModel<User>>?, body: User?) {
                Debug.out("ContactSearchPresenter.lookupUser: $key ---> $body")
                // An unregistered number comes back without a uid: no such user either
                if (body == null || body.uid.isNullOrEmpty()) {
                    view?.showSearchResults(emptyList())
                    view?.showStatus(MessageView.STATUS_EMPTY, "该用户不存在", null)
                } else {
                    view?.showStatus(MessageView.STATUS_CONTENT, null, null)
                    view?.showSearchResults(listOf(body))
                }
            }

            override fun onError(code: Int, errorMsg: String) {
                view?.showSearchResults(emptyList())
                view?.showStatus(MessageView.STATUS_EMPTY, "该用户不存在", errorMsg)
            }

            // A network failure changes only the status, so earlier search results are not
            // cleared.
            override fun onFailure(call: Call<StatusModel<User>>?, t: Throwable?) {
                view?.showStatus(MessageView.STATUS_FAILURE, "网络连接异常，请检查您的网络状态", null)
            }
        })
    }

    fun addUser(user: User, position: Int) {
        val mobile = user.mobile
        // With no number there is nothing to apply to. Unlike FriendApplyPresenter.addFriend, this
        // returns without telling the user.
        if (mobile.isNullOrEmpty()) {
            return
        }
        // A null relationship counts as registered, so such a user gets a friend request rather
        // than an invitation.
        val registered = user.relationship == null || user.relationship == "registered"
        sendFriendApply(userApi, user, mobile, registered, {
            view?.refreshItem(position)
            view?.showMessage(it)
        }, { view?.showMessage(it) })
    }
}
