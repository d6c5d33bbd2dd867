/*
 * Shows one call log row: a title built from the number, remark and repeat count, and a line with
 * the call direction and the formatted time. Taps on the row, the remark view and the delete view
 * all go to this holder as click listener.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.cyveto.utils.DateUtils
import com.cyveto.utils.ParseUtils
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds

/**
 * 通话记录条目：号码（有备注时显示备注）、次数、呼入/呼出/未接与时间；点击条目拨号，备注、删除
 */
class CallLogViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?, childListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : BaseViewHolder<CallLog>(view, listener, childListener) {

    override fun onBindView(itemLayoutView: View?) {
        itemView.findViewById<View>(ResourceIds.itemView).setOnClickListener(this)
        itemView.findViewById<View>(ResourceIds.remark).setOnClickListener(this)
        itemView.findViewById<View>(ResourceIds.delete).setOnClickListener(this)
    }

    fun bindCallLog(callLog: CallLog?) {
        callLog ?: return
        val count = ParseUtils.toInt(callLog.count)
        val title = if (callLog.remark.isNullOrBlank()) callLog.num else "${callLog.remark}（${callLog.num}）"
        // With remark A, number 123 and count 3 the title is "A（123） (3)". A count of 1 or less
        // shows the title alone.
        itemView.findViewById<TextView>(ResourceIds.name).text = if (count > 1) "$title ($count)" else title

        val status = when (callLog.status) {
            "0" -> "呼入"
            "1" -> "呼出"
            "2" -> "未接"
            else -> ""
        }
        val time = ParseUtils.toLong(callLog.time)
        val timeText = if (time > 0) DateUtils.formatDateTime(time) else ""
        // trim drops the joining space when either part is empty, so status "2" with no positive
        // time gives just 未接. An unknown status with no time leaves the line empty.
        itemView.findViewById<TextView>(ResourceIds.time).text = "$status $timeText".trim()
    }
}
