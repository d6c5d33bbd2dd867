/*
 * Binds an AVIMMessage into a tip row that shows only time and content, using the shared
 * bindTextContent helper. Only the content view gets the holder as its click listener, and
 * setTimeVisibility shows or hides the time label.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds

class TipMessageViewHolder: BaseMessageViewHolder {

    constructor(view: View, clickListener: ViewHolder.OnRecyclerItemClickListener?, childClickListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : super(view, clickListener, childClickListener)

    override fun onBindView(itemLayoutView: View) {
        itemView.findViewById<TextView>(ResourceIds.content).setOnClickListener(this)
    }

    override fun bindData(message: AVIMMessage) {
        val tvTime = itemView.findViewById<TextView>(ResourceIds.time)
        val tvContent = itemView.findViewById<TextView>(ResourceIds.content)
        // Unlike the text row, no bindStatus call follows, so tip rows never show a sending or
        // error state.
        bindTextContent(message, tvTime, tvContent)
    }

    override fun setTimeVisibility(visible: Boolean) {
        val tvTime = itemView.findViewById<TextView>(ResourceIds.time)
        tvTime.setVisible(visible)
    }
}
