/*
 * Sets up a row's click handling in the constructor and offers hooks that a subclass overrides for
 * view setup and data binding. Item clicks and child clicks both read getAdapterPosition at click
 * time and are dropped when it is NO_POSITION, so a row being removed or not yet laid out reports
 * nothing. The callbacks also receive the RecyclerView found as the item view's parent.
 */
package com.veltetia.joker.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

/**
 * 带数据绑定的 ViewHolder：条目点击交给 OnRecyclerItemClickListener；子类对子控件
 * setOnClickListener(this) 后，子控件点击交给 OnRecyclerItemChildClickListener。
 * onBindView 在创建后、第一次绑定数据前调用一次（见 BaseRecyclerAdapter）。
 */
public class BaseViewHolder<T> extends ViewHolder implements View.OnClickListener {

    private final OnRecyclerItemClickListener listener;
    private final OnRecyclerItemChildClickListener childListener;
    /**
     * Set on the first bindViewOnce and never cleared, so a recycled holder skips onBindView on
     * every later bind.
     */
    private boolean viewBound;

    public BaseViewHolder(View itemView, OnRecyclerItemClickListener listener) {
        this(itemView, listener, null);
    }

    public BaseViewHolder(View itemView, OnRecyclerItemClickListener listener, OnRecyclerItemChildClickListener childListener) {
        super(itemView);
        this.listener = listener;
        this.childListener = childListener;
        // With a null listener the item view gets no click handler from this class.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        BaseViewHolder.this.listener.onItemClick(getRecyclerView(), BaseViewHolder.this.itemView, position);
                    }
                }
            });
        }
    }

    /** Runs onBindView once; called by the adapter before the first bind. */
    final void bindViewOnce() {
        if (!viewBound) {
            viewBound = true;
            onBindView(itemView);
        }
    }

    /** 初始化条目布局中的控件（只调用一次） */
    public void onBindView(View itemLayoutView) {
    }

    /** 绑定数据 */
    public void bindData(T data) {
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public OnRecyclerItemClickListener getListener() {
        return listener;
    }

    public OnRecyclerItemChildClickListener getChildListener() {
        return childListener;
    }

    protected RecyclerView getRecyclerView() {
        ViewParent parent = itemView.getParent();
        // Null while the item view is detached or sits under some other parent, so listeners must
        // accept a null RecyclerView.
        return parent instanceof RecyclerView ? (RecyclerView) parent : null;
    }

    /** 子控件点击 */
    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // Child clicks arrive only from views the subclass registered with this holder; without a
        // child listener they are ignored.
        if (childListener != null && position != RecyclerView.NO_POSITION) {
            childListener.onItemChildClick(getRecyclerView(), itemView, v, position);
        }
    }
}
