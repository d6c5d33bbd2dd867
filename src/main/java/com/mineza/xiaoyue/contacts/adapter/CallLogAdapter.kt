/*
 * Shows a call-log list in which adapter position 0 is a header row and positions 1..n map to
 * collection indices 0..n-1. getItemCount adds one for the header, and getItem and getCallLog
 * subtract one. getItemViewType, inflateViewHolder and bindViewHolder each choose between the
 * header and a CallLogViewHolder by position alone. addCallLog folds a repeat call into the newest
 * entry, updateRemark edits entries in place, and remove shifts the position back before deleting.
 */
package com.mineza.xiaoyue.contacts.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.cyveto.utils.ParseUtils
import com.mineza.xiaoyue.common.inflateView
import com.mineza.xiaoyue.common.isListEmpty
import com.mineza.xiaoyue.common.model.CallLog
import com.mineza.xiaoyue.contacts.ContactsResources
import com.mineza.xiaoyue.contacts.adapter2.CallLogViewHolder
import com.mineza.xiaoyue.contacts.adapter2.RelevanceViewHolder

/**
 * 通话记录Adapter
 */
class CallLogAdapter(context: Context) : BaseRecyclerAdapter<Any>(context) {

    /**
     * Routed through getCallLog, so position 0 (the header) yields null and every other position
     * is shifted down by one.
     */
    override fun getItem(position: Int): Any? {
        return getCallLog(position)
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
                val view = inflateView(context, ContactsResources.layout.fragment_call_log_item, parent, false)
                holder = CallLogViewHolder(view, listener, childListener)
            }
            TYPE_HEADER -> {
                val view = inflateView(context, ContactsResources.layout.fragment_call_log_item_header, parent, false)
                holder = RelevanceViewHolder(view, listener)
            }
            else -> {
                val view = inflateView(context, ContactsResources.layout.fragment_call_log_item, parent, false)
                holder = CallLogViewHolder(view, listener, childListener)
            }
        }
        return holder
    }

    /**
     * 绑定ViewHolder
     */
    fun bindViewHolder(holder: ViewHolder?, position: Int) {
        // The header is bound with a null call log. Because both casts are safe casts, a holder of
        // the other type is left unbound rather than throwing.
        if (position == 0) {
            (holder as? RelevanceViewHolder)?.bindCallLog(null)
        } else {
            (holder as? CallLogViewHolder)?.bindCallLog(getCallLog(position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        } else {
            return TYPE_NORMAL
        }
    }

    fun getCallLog(position: Int): CallLog? {
        // Example: adapter position 3 reads collection index 2. Position 0 never touches the
        // collection.
        return if (position == 0) null else super.getItem(position - 1) as CallLog?
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    fun addCallLog(callLog: CallLog) {
        val empty = collection.isListEmpty()
        var firstCallLog: CallLog? = null
        if (!empty) {
            firstCallLog = collection[0] as CallLog?
        }
        // Only the newest entry at index 0 is compared. If its num matches, the new call replaces
        // it with the old count plus one, so "2" becomes "3". Otherwise the call goes in front. On
        // an empty list firstCallLog stays null, so only a call whose num is also null compares
        // equal.
        if (callLog.num == firstCallLog?.num) {
            callLog.count = (ParseUtils.toInt(firstCallLog?.count) + 1).toString()
            replace(0, callLog)
        } else {
            addFirst(callLog)
        }
    }

    fun updateRemark(num: String?, remark: String?) {
        (collection as List<CallLog>?)?.forEach {
            // Every entry with a matching num is updated, not just the first. The full
            // notifyDataSetChanged then redraws all rows, including the header.
            if (it.num == num) {
                it.remark = remark
            }
        }
        notifyDataSetChanged()
    }

    /**
     * position is an adapter position. notifyItemRemoved receives it unshifted because the header
     * still occupies row 0.
     */
    override fun remove(position: Int) {
        // 减一是因为列表第一个是头部是列表数据之外的数据
        collection.removeAt(position - 1)
        notifyItemRemoved(position)
    }

    companion object {
        /**
         * Returned by getItemViewType: 0 for call rows, 1 for the header at position 0.
         */
        private val TYPE_NORMAL = 0
        private val TYPE_HEADER = 1
    }

}
