/*
 * Shows one entry of the chat function menu by setting its icon image and its title from a
 * FunctionBean. Only the row click listener is passed to the base holder, so there is no child
 * click handling.
 */
package com.mineza.xiaoyue.contacts.adapter2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltetia.joker.adapter.recyclerview.BaseViewHolder
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.common.model.FunctionBean
import com.mineza.xiaoyue.contacts.ContactsResources.ResourceIds

/**
 * 聊天功能菜单条目：图标与名称
 */
class FunctionViewHolder(view: View, listener: ViewHolder.OnRecyclerItemClickListener?)
    : BaseViewHolder<FunctionBean>(view, listener) {

    fun bindFunction(function: FunctionBean) {
        itemView.findViewById<ImageView>(ResourceIds.icon).setImageResource(function.icon)
        itemView.findViewById<TextView>(ResourceIds.title).setText(function.title)
    }
}
