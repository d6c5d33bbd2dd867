package com.mineza.xiaoyue.contacts.presenter2

import com.mineza.xiaoyue.common.base.view.BaseView

/**
 * 修改备注界面
 */
interface NameView : BaseView {
    /** 修改成功 */
    fun onRemarkUpdated(remark: String)

    /** 修改失败 */
    fun showError(errorMsg: String)
}
