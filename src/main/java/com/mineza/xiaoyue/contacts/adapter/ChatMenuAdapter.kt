/*
 * Binds a flat list of FunctionBean items to the chat menu. Each item gets a FunctionViewHolder
 * built from a single layout, so viewType plays no part.
 */
package com.mineza.xiaoyue.contacts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.common.inflateView
import com.mineza.xiaoyue.common.model.FunctionBean
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.adapter2.FunctionViewHolder

/**
 * 对话菜单Adapter
 */
class ChatMenuAdapter(context: Context) : BaseRecyclerAdapter<FunctionBean>(context) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * 创建ViewHolder
     */
    fun inflateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = inflateView(
                context,
                ContactsResources.layout.fragment_chat_menu_item,
                parent,
                false)
        // Each holder receives the adapter's listener. No childListener is passed.
        return FunctionViewHolder(view, listener)
    }

    /**
     * 绑定ViewHolder
     */
    fun bindViewHolder(holder: ViewHolder?, position: Int) {
        // A null item skips binding. Otherwise the holder is cast to FunctionViewHolder, the only
        // class inflateViewHolder creates.
        val function = getItem(position)
        function?.let {
            (holder as FunctionViewHolder).bindFunction(it)
        }
    }
}
