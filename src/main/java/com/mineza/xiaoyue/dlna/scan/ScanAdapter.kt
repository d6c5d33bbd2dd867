/*
 * Recycler adapter that shows DeviceDisplay items as rows with the device's friendly name and a
 * connection label. Each holder gets the adapter's click listener, which is how row taps reach the
 * listener that ScanDialog registers.
 */
package com.mineza.xiaoyue.dlna.scan

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.friendlyName
import com.veltetia.upnp.model.DeviceDisplay
import com.mineza.xiaoyue.common.inflateView
import com.mineza.xiaoyue.remoter.R

class ScanAdapter(context: Context) : BaseRecyclerAdapter<DeviceDisplay>(context) {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ScanHolder(inflateView(context, R.layout.dialog_scan_list_item, parent,false), listener)
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val bean = getItem(position)
        // A null item skips binding, so a reused row keeps whatever text it showed before.
        if (bean != null) {
            (holder as? ScanHolder)?.bindData(bean)
        }
    }

    private inner class ScanHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?) : BaseViewHolder<DeviceDisplay>(view, listener) {
        override fun bindData(device: DeviceDisplay?) {
            itemView.findViewById<TextView>(R.id.name)?.text = if (device != null) device.friendlyName else null
            // checked selects the connected label; unchecked or null devices get the join label.
            itemView.findViewById<TextView>(R.id.join)?.text = if (device != null && device.checked) "已连接" else "立即加入"
        }
    }
}
