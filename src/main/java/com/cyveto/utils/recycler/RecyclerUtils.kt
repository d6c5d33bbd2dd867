/*
 * Looks up a ViewHolder by adapter position from a nullable RecyclerView; getViewHolder and the
 * RecyclerView extension both forward to findViewHolder.
 */
package com.cyveto.utils.recycler

import android.support.v7.widget.RecyclerView

/**
 * 按 Adapter 位置取当前显示的 ViewHolder（不在屏幕上时为 null）。
 */
object RecyclerUtils {

    /**
     * JvmStatic lets Java call RecyclerUtils.findViewHolder without going through INSTANCE.
     */
    @JvmStatic
    fun findViewHolder(recyclerView: RecyclerView?, position: Int): RecyclerView.ViewHolder? =
            recyclerView?.findViewHolderForAdapterPosition(position)

    @JvmStatic
    fun getViewHolder(recyclerView: RecyclerView?, position: Int): RecyclerView.ViewHolder? =
            findViewHolder(recyclerView, position)
}

fun RecyclerView.getViewHolder(position: Int): RecyclerView.ViewHolder? = RecyclerUtils.findViewHolder(this, position)
