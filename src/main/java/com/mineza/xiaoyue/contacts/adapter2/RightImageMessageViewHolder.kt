/*
 * Binds the user's own image message on the right. The base holder's bindImageContent fills the
 * image view together with the time, then bindStatus shows the sending state using the status
 * frame, the error icon and the progress bar. Taps on the image and on the error icon go to this
 * holder's click handling, and setTimeVisibility toggles only the time label.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds
import com.facebook.drawee.view.SimpleDraweeView

class RightImageMessageViewHolder: BaseMessageViewHolder {

    /**
     * The secondary constructor only forwards to the base holder, as the primary constructors of
     * the other holders do.
     */
    constructor(view: View, clickListener: ViewHolder.OnRecyclerItemClickListener?, childClickListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : super(view, clickListener, childClickListener)

    override fun onBindView(itemLayoutView: View) {
        itemView.findViewById<SimpleDraweeView>(ResourceIds.image).setOnClickListener(this)
        itemView.findViewById<ImageView>(ResourceIds.error).setOnClickListener(this)
    }

    override fun bindData(message: AVIMMessage) {
        val tvTime = itemView.findViewById<TextView>(ResourceIds.time)
        val ivContent = itemView.findViewById<SimpleDraweeView>(ResourceIds.image)
        val llStatus = itemView.findViewById<FrameLayout>(ResourceIds.status)
        val ivStatus = itemView.findViewById<ImageView>(ResourceIds.error)
        val pbSending = itemView.findViewById<ProgressBar>(ResourceIds.loading)
        bindImageContent(message, tvTime, ivContent)
        bindStatus(message, llStatus, ivStatus, pbSending)
    }

    override fun setTimeVisibility(visible: Boolean) {
        val tvTime = itemView.findViewById<TextView>(ResourceIds.time)
        tvTime.setVisible(visible)
    }

}
