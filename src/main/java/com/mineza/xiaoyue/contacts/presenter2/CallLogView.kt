/*
 * Contract for the call log screen. The default setStatus and showItems route the generic
 * StatusListView calls to showStatus and updateCallLogs, so implementers only write those two.
 */
package com.mineza.xiaoyue.contacts.presenter2

import com.mineza.xiaoyue.common.base.view.StatusListView
import com.mineza.xiaoyue.common.model.CallInfo
import com.mineza.xiaoyue.common.model.CallLog

/**
 * 通话记录界面
 */
interface CallLogView : StatusListView<CallLog> {
    fun showLoading(show: Boolean)
    fun updateCallLogs(list: List<CallLog>)
    fun showStatus(state: Int, message: String?, subMessage: String?)
    fun showCallDetail(callLog: CallLog, callInfo: CallInfo)
    fun removeItem(position: Int)
    fun updateRemark(number: String?, remark: String?)

    /**
     * cmd arrives as the subMessage argument.
     */
    override fun setStatus(status: Int, message: String?, cmd: String?) = showStatus(status, message, cmd)

    override fun showItems(items: List<CallLog>) = updateCallLogs(items)
}
