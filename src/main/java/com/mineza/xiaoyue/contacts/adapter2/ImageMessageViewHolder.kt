/*
 * Binds image message rows. bindData finds the time and image views, and the base bindImageContent
 * then sizes and loads the image. onBindView makes the image clickable. setTimeVisibility shows or
 * hides the time label.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.avos.avoscloud.im.v2.AVIMMessage
import com.mineza.xiaoyue.common.setVisible
import com.mineza.xiaoyue.contacts.R
import com.facebook.drawee.view.SimpleDraweeView

class ImageMessageViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?, childListener: ViewHolder.OnRecyclerItemChildClickListener?)
    : BaseMessageViewHolder(view, listener, childListener) {

    override fun bindData(msg: AVIMMessage) {
        bindMessage(msg)
    }
    override fun onBindView(itemLayoutView: View) {
        itemView!!.findViewById<SimpleDraweeView>(R.id.image).setOnClickListener(this)
    }

    fun bindMessage(msg: AVIMMessage) {
        val time: TextView? = itemView!!.findViewById(R.id.time)
        val image: SimpleDraweeView? = itemView!!.findViewById(R.id.image)
        // The non-null assertions throw if the row layout lacks a time or image view.
        bindImageContent(msg, time!!, image!!)
    }

    override fun setTimeVisibility(visibility: Boolean) {
        val time: TextView = itemView!!.findViewById(R.id.time)
        time.setVisible(visibility)
    }
}
