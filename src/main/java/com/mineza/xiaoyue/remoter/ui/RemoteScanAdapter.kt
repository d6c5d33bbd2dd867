/*
 * Wraps the device list with a fixed header row at position 0 and a footer row at the last
 * position, so every device position is shifted by one against the underlying collection.
 * getItemCount, getItemViewType and getItem all use the same rule to tell the three kinds of row
 * apart, and onBindViewHolder binds only the device rows.
 */
package com.mineza.xiaoyue.remoter.ui

import android.content.Context
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.model.DeviceDisplay
import com.mineza.xiaoyue.common.inflateView
import com.mineza.xiaoyue.remoter.R

/**
 * UPnP 设备列表
 */
class RemoteScanAdapter(context: Context) : BaseRecyclerAdapter<DeviceDisplay>(context) {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = context.inflateView(R.layout.activity_scan_item_header, parent, false)
                RemoteScanHeaderHolder(view)
            }
            TYPE_FOOTER -> {
                val view = context.inflateView(R.layout.activity_scan_item_footer, parent, false)
                RemoteScanFooterHolder(view, listener, childListener)
            }
            else -> {
                val view = context.inflateView(R.layout.activity_scan_item, parent, false)
                RemoteScanHolder(view, listener)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        // Example with 3 devices: itemCount is 5, rows 1 to 3 are devices, and row 3 equals
        // itemCount - 2, so its divider is hidden.
        if (position != 0 && position != itemCount - 1) {
            val device = getItem(position)
            with(holder as RemoteScanHolder) {
                bindData(device)
                setLine(position == itemCount - 2)
            }
        }
    }

    /**
     * Position 1 maps to collection index 0, while the header and the footer map to null.
     */
    override fun getItem(position: Int): DeviceDisplay? {
        return if (position == 0 || position == itemCount - 1) {
            null
        } else super.getItem(position - 1)
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_HEADER
            itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }

    /**
     * With an empty collection the count is 2, so the header and the footer still show.
     */
    override fun getItemCount(): Int {
        // header & footer
        return super.getItemCount() + 2
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_FOOTER = 2
    }
}
