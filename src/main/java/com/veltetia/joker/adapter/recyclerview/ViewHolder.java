/*
 * Wraps an item view and declares the item and child click contracts. BaseViewHolder fills them
 * with the adapter position and the parent RecyclerView, or null when there is none.
 */
package com.veltetia.joker.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的 ViewHolder 基类，带条目点击与子控件点击的回调接口。
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** 条目点击 */
    public interface OnRecyclerItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    /** 条目内子控件点击 */
    public interface OnRecyclerItemChildClickListener {
        void onItemChildClick(RecyclerView recyclerView, View itemView, View childView, int position);
    }
}
