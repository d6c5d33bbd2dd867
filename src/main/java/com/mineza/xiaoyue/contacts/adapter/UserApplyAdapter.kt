/*
 * Lists users below a search header. Adapter position 0 holds a SearchHeaderViewHolder, and
 * positions 1..n show collection entries 0..n-1 as ContactViewHolder rows. getItemCount adds one
 * for the header, getItem and getUser subtract one, and getItemViewType decides the layout from
 * the position alone. The header receives listeners but never data.
 */
package com.mineza.xiaoyue.contacts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.common.inflateView
import com.mineza.xiaoyue.common.model.User
import com.mineza.xiaoyue.common.setItemBackground
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.adapter2.ContactViewHolder
import com.mineza.xiaoyue.contacts.adapter2.SearchHeaderViewHolder

/**
 * 用户列表Adapter
 */
class UserApplyAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

    /**
     * Overridden so reads by adapter position get the shifted User, and null for the header.
     */
    override fun getItem(position: Int): Any? {
        return getUser(position)
    }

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
        val holder: ViewHolder
        when (viewType) {
            TYPE_NORMAL -> {
                val view = inflateView(context,
                        ContactsResources.layout.fragment_phonebook_item,
                        parent,
                        false)
                holder = ContactViewHolder(view, listener, childListener)
            }
            TYPE_HEADER -> {
                val view = inflateView(context,
                        ContactsResources.layout.fragment_phonebook_item_search,
                        parent,
                        false)
                // The search header gets both listeners, but bindViewHolder returns before
                // reaching it, so it is only set up here.
                holder = SearchHeaderViewHolder(view, listener, childListener)
            }
            else -> {
                val view = inflateView(context,
                        ContactsResources.layout.fragment_phonebook_item,
                        parent,
                        false)
                holder = ContactViewHolder(view, listener, childListener)
            }
        }
        return holder
    }

    /**
     * 绑定ViewHolder
     */
    fun bindViewHolder(holder: ViewHolder?, position: Int) {
        // Returning early keeps the ContactViewHolder cast below from running on the search
        // header.
        if (position == 0) return
        // The User comes from index position - 1. The background call receives 1, the first User
        // row's position, together with count.
        val user = getUser(position)
        (holder as ContactViewHolder).bindData(user)
        // 绑定背景
        holder.setItemBackground(1, count)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        } else {
            return TYPE_NORMAL
        }
    }

    /**
     * Example: position 4 reads collection index 3. A null entry comes back as null through the
     * nullable cast.
     */
    fun getUser(position: Int): User? = if (position == 0) null else super.getItem(position - 1) as User?

    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    companion object {
        /**
         * 0 for user rows, 1 for the search header at position 0.
         */
        private val TYPE_NORMAL = 0
        private val TYPE_HEADER = 1
    }

}
