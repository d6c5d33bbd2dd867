/*
 * Footer row of the scan list that shows the scan state. loading() shows the panel with a spinner
 * and a searching message, empty() keeps the panel but hides the spinner and asks the user to tap
 * to search again, and success() removes the panel. The activity calls these from its scan
 * listener.
 */
package com.mineza.xiaoyue.remoter.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.veltetia.upnp.model.DeviceDisplay
import com.mineza.xiaoyue.remoter.R

class RemoteScanFooterHolder(itemView: View, listener: ViewHolder.OnRecyclerItemClickListener?,
                             childListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : BaseViewHolder<DeviceDisplay>(itemView, listener, childListener) {

    override fun onBindView(view: View?) {
        // The holder itself is set as the click listener of the scanView panel.
        itemView?.findViewById<RelativeLayout>(R.id.scanView)?.setOnClickListener(this)
    }

    fun loading() {
        itemView?.findViewById<RelativeLayout>(R.id.scanView)?.visibility = View.VISIBLE
        itemView?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        itemView?.findViewById<TextView>(R.id.textScan)?.text = "正在搜索设备..."
    }

    fun empty() {
        itemView?.findViewById<RelativeLayout>(R.id.scanView)?.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the spinner's space in the layout.
        itemView?.findViewById<ProgressBar>(R.id.progress)?.visibility = View.INVISIBLE
        itemView?.findViewById<TextView>(R.id.textScan)?.text = "未搜到设备，点击重新搜索"
    }

    fun success() {
        itemView?.findViewById<RelativeLayout>(R.id.scanView)?.visibility = View.GONE
    }
}
