/*
 * Binds a DeviceDisplay into a device list row, showing its name, its host or local host,
 * selection styling and a connection label. The status label is visible only while the row is
 * selected. Its text follows the global DeviceCache connection flag rather than the bound device.
 */
package com.mineza.xiaoyue.device2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.DeviceCache
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.host
import com.veltetia.upnp.model.DeviceDisplay
import com.mineza.xiaoyue.R
import com.mineza.xiaoyue.common.setVisible

class DeviceViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?) : BaseViewHolder<Any?>(view, listener) {

    override fun bindData(data: Any?) {
        // Any other item type throws ClassCastException here.
        bindDisplay(data as DeviceDisplay?)
    }

    fun bindDisplay(display: DeviceDisplay?) {
        itemView?.findViewById<TextView>(R.id.name)?.text = display?.friendlyName
        itemView?.findViewById<TextView>(R.id.host)?.text = display?.let {
            display.host ?: display.localHost
        }

        // With a null display only the two texts are cleared; the selection styling and status
        // stay as last bound.
        display?.let { updateSelection(it.checked) }
        display?.let { updateConnectStatus(DeviceCache.getInstance().isConnected) }
    }

    /**
     * 更新选中状态
     */
    fun updateSelection(selected: Boolean) {
        itemView?.findViewById<TextView>(R.id.status)?.setVisible(selected)
        // Selected rows turn name and host blue and swap the icon, while unselected ones return to
        // primary and tertiary text colours.
        itemView?.findViewById<TextView>(R.id.name)?.setTextColor(context.resources.getColor(if (selected) R.color.selected_blue else R.color.text_primary))
        itemView?.findViewById<TextView>(R.id.host)?.setTextColor(context.resources.getColor(if (selected) R.color.selected_blue else R.color.text_tertiary))
        itemView?.findViewById<ImageView>(R.id.icon)?.setImageResource(if (selected) R.mipmap.ic_relevance_device_tv_sel else R.mipmap.ic_relevance_device_tv_nor)
    }

    /**
     * 更新连接状态
     */
    fun updateConnectStatus(connected: Boolean) {
        itemView?.findViewById<TextView>(R.id.status)?.text = if (connected) "已连接" else "已关联"
    }
}
