/*
 * Contract for the phone contacts screen. Its default setStatus and showItems forward
 * StatusListView calls to showStatus and showUsers, which FriendApplyPresenter relies on through
 * showFriends.
 */
package com.mineza.xiaoyue.contacts.presenter2

import com.mineza.xiaoyue.common.base.view.StatusListView
import com.mineza.xiaoyue.common.model.User

/**
 * 手机联系人界面
 */
interface ContactListView : StatusListView<User> {
    fun showUsers(list: List<User>)
    fun showStatus(status: Int, title: String?, desc: String?)
    fun refreshItem(position: Int)
    fun showError(errorMsg: String)

    override fun setStatus(status: Int, message: String?, cmd: String?) = showStatus(status, message, cmd)

    override fun showItems(items: List<User>) = showUsers(items)
}
