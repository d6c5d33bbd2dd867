package com.mineza.xiaoyue.contacts.presenter2

import com.mineza.xiaoyue.common.base.view.BaseView

/**
 * 好友详情界面（删除好友）
 */
interface RemarkView : BaseView {
    /** 删除成功 */
    fun onFriendDeleted()

    /** 删除失败 */
    fun showError(errorMsg: String)
}
