/*
 * Header row of the call log list. It shows the device currently held in DeviceCache: its friendly
 * name, with the device number in full-width brackets when there is one.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.friendlyName
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds

/**
 * 通话记录头部：“我关联的设备”，显示当前关联的电视，点击条目向电视发起视频通话
 */
class RelevanceViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?)
    : BaseViewHolder<CallLog>(view, listener) {

    /** 头部不绑定通话记录（传 null），只显示关联设备 */
    fun bindCallLog(callLog: CallLog?) {
        updateRelevance()
    }

    /**
     * Reads DeviceCache on every call, so calling it again after the linked device changes
     * refreshes the text. No device gives 暂未关联设备, and a device without a name falls back to 电视.
     */
    fun updateRelevance() {
        val device = DeviceCache.instance.device
        val text = if (device == null) {
            "暂未关联设备"
        } else {
            val name = device.friendlyName ?: "电视"
            val number = device.deviceNumber
            if (number.isNullOrEmpty()) name else "$name（$number）"
        }
        itemView.findViewById<TextView>(ResourceIds.deviceName).text = text
    }
}
