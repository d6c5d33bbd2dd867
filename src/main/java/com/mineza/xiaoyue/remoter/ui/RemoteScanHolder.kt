/*
 * Binds one device row. The name comes from friendlyName, the description view is hidden while its
 * text is still set from tvTypeDesc, and the checked flag on the device picks both the check mark
 * and the icon. The adapter calls setLine after bindData to hide the divider on the last device.
 */
package com.mineza.xiaoyue.remoter.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.tvTypeDesc
import com.veltetia.upnp.model.DeviceDisplay
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.remoter.R

/**
 * UPnP 设备列表
 */
class RemoteScanHolder(itemView: View, listener: ViewHolder.OnRecyclerItemClickListener?) : BaseViewHolder<DeviceDisplay>(itemView, listener) {

    override fun bindData(data: DeviceDisplay?) {
        itemView?.findViewById<TextView>(R.id.name)?.text = data?.let { it.friendlyName }
        itemView?.findViewById<TextView>(R.id.desc)?.setVisible(false)
        itemView?.findViewById<TextView>(R.id.desc)?.text = data?.let { it.tvTypeDesc }
        // A null device counts as unchecked.
        setChecked(data?.checked == true)
    }

    private fun setChecked(checked: Boolean) {
        // INVISIBLE keeps the check mark's space in the row even when it is not shown.
        itemView?.findViewById<ImageView>(R.id.check)?.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        itemView?.findViewById<ImageView>(R.id.icon)?.setImageResource(if (checked) R.drawable.ic_remote_tv_sel else R.drawable.ic_remote_tv_nor)
    }

    /**
     * True means the last device row, which sits just above the footer, and its divider is hidden.
     */
    fun setLine(isLastDevice: Boolean) {
        itemView?.findViewById<View>(R.id.line)?.setVisible(!isLastDevice)
    }
}
