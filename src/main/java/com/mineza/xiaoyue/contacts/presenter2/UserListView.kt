/*
 * Contract for the new friends screen, shaped like ContactListView. The default setStatus and
 * showItems forward generic StatusListView calls to showStatus and showUsers.
 */
package com.mineza.xiaoyue.contacts.presenter2

import com.mineza.xiaoyue.common.base.view.StatusListView
import com.mineza.xiaoyue.common.model.User

/**
 * 新的朋友（好友申请）界面
 */
interface UserListView : StatusListView<User> {
    fun showUsers(list: List<User>)
    fun showStatus(status: Int, title: String?, desc: String?)
    /** 刷新指定位置的条目 */
    fun refreshItem(position: Int)
    /** 提示错误 */
    fun showError(errorMsg: String)

    /**
     * The cmd argument becomes desc.
     */
    override fun setStatus(status: Int, message: String?, cmd: String?) = showStatus(status, message, cmd)

    override fun showItems(items: List<User>) = showUsers(items)
}
