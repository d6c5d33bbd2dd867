/*
 * Lists users in a RecyclerView with one header row on top. Adapter position 0 is always a header
 * built from the section layout, and every later position p shows data item p - 1. getItemCount,
 * getItemViewType, getItem and getUser all apply this same one-row shift. Binding skips the header
 * and fills each contact row from getUser.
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
import com.mineza.xiaoyue.contacts.R
import com.mineza.xiaoyue.contacts.adapter2.SectionViewHolder
import com.mineza.xiaoyue.contacts.adapter2.ContactViewHolder

class UserAdapter(context: Context) : BaseRecyclerAdapter<User>(context) {

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_HEADER = 1
    }

    /**
     * Routes the base adapter's item lookups through the header shift, so getItem(0) gives null.
     */
    override fun getItem(position: Int): User? {
        return getUser(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * Any view type other than TYPE_HEADER gets a contact row wired to the base adapter's listener
     * and childListener.
     */
    fun createItemViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val viewHolder = when (viewType) {
            TYPE_HEADER -> {
                val view = inflateView(context, R.layout.fragment_search_item_header, parent, false)
                SectionViewHolder(view)
            }
            else -> {
                val view = inflateView(context, R.layout.fragment_phonebook_item, parent, false)
                ContactViewHolder(view, listener, childListener)
            }
        }
        return viewHolder
    }

    fun bindItemViewHolder(holder: ViewHolder?, position: Int) {
        // Position 0 holds the header's SectionViewHolder, and casting it to ContactViewHolder below
        // would throw, so binding stops here.
        if (position == 0) {
            return
        }

        val user = getUser(position)
        // This cast holds because only position 0 gets a header holder, and that position returned
        // above.
        val viewHolder = holder as ContactViewHolder

        viewHolder.bindData(user)
        viewHolder.setItemBackground(1, count)
    }

    fun getUser(position: Int): User? {
        // Position 0 is the header row, so data items are shifted by one.
        if (position == 0) return null
        // Example: with users A, B and C, position 2 reads index 1, which is B.
        return super.getItem(position - 1) as User
    }

    /**
     * Adds the header row, so with three users the adapter reports four rows.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_HEADER
            else -> TYPE_NORMAL
        }
    }
}
