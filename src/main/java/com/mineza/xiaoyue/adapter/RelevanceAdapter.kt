/*
 * RecyclerView adapter over DeviceDisplay rows that tracks which row is checked.
 * refreshConnectState marks one row as checked, moves the old checked position into lastPosition
 * and redraws every row.
 */
package com.mineza.xiaoyue.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.device2.DeviceViewHolder
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.upnp.model.DeviceDisplay

/**
 * 关联设备列表：每行一台电视，已关联的一行选中
 */
class RelevanceAdapter(context: Context?) : BaseRecyclerAdapter<DeviceDisplay>(context) {

    /** 上次选中的位置 */
    var lastPosition: Int = RecyclerView.NO_POSITION

    /** 当前选中 (已关联) 的位置 */
    var checkedPosition: Int = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each row inflates item_relevance_device and is bound to the base adapter's listener.
        return DeviceViewHolder(inflateView(parent.context, R.layout.item_relevance_device, parent, false), listener)
    }

    fun removeDevice(device: DeviceDisplay) {
        remove(device)
    }

    /**
     * 关联成功：position 处的设备选中，其余取消选中，刷新各行的选中与连接状态
     */
    fun refreshConnectState(recyclerView: RecyclerView?, position: Int) {
        // A position of NO_POSITION, or one out of range, leaves every row unchecked.
        collection.forEachIndexed { index, display -> display.checked = index == position }
        lastPosition = checkedPosition
        checkedPosition = position
        // RecyclerView throws if notified during a layout pass, so the refresh is posted in that
        // case; with a null view it runs at once.
        if (recyclerView?.isComputingLayout == true) {
            recyclerView.post { notifyDataSetChanged() }
        } else {
            notifyDataSetChanged()
        }
    }
}
