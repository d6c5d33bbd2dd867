/*
 * Shows LocalFile items as image thumbnails. The RecyclerView callbacks pass straight to
 * createHolder and bindItem. createHolder inflates local_image_item into a LocalFileViewHolder
 * with the base adapter's listener.
 */
package com.mineza.xiaoyue.local.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.veltetia.joker.adapter.recyclerview.BaseRecyclerAdapter
import com.veltetia.joker.adapter.recyclerview.ViewHolder
import com.mineza.xiaoyue.local.LocalResources
import com.mineza.xiaoyue.local.holder.LocalFileViewHolder
import com.mineza.xiaoyue.local.model.LocalFile

class LocalImageAdapter(context: Context?) : BaseRecyclerAdapter<LocalFile>(context) {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        bindItem(holder as ViewHolder?, position)
    }

    fun createHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(LocalResources.layout.local_image_item, parent, false)
        return LocalFileViewHolder(view, listener)
    }

    /**
     * A null item is skipped; the cast holds only because createHolder always builds
     * LocalFileViewHolder.
     */
    fun bindItem(holder: ViewHolder?, position: Int) {
        val item = getItem(position) ?: return
        (holder as LocalFileViewHolder).bindThumb(item)
    }
}
