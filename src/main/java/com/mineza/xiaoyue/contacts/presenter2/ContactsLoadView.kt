/*
 * View driven by ContactSearchPresenter. Local filter results arrive through showUsers and server
 * lookups through showSearchResults, each paired with a showStatus call.
 */
package com.mineza.xiaoyue.contacts.presenter2

import com.mineza.xiaoyue.common.base.view.BaseView
import com.mineza.xiaoyue.common.model.User

/**
 * 搜索用户界面
 */
interface ContactsLoadView : BaseView {
    /** 本地过滤结果 */
    fun showUsers(list: List<User>)
    /** 服务器查找结果 */
    fun showSearchResults(list: List<User>)
    fun showStatus(status: Int, title: String?, desc: String?)
    /** 刷新指定位置的条目 */
    fun refreshItem(position: Int)
    /** 提示错误 */
    fun showMessage(message: String)
}
