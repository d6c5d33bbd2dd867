/*
 * Passes the context straight to BaseRecyclerAdapter and inherits its storage, binding and click
 * handling unchanged.
 */
package com.veltetia.joker.adapter.recyclerview;

import android.content.Context;

/**
 * 分页加载列表的 Adapter 基类（页数按 getCount() 计算）。
 */
public abstract class LoadMoreRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public LoadMoreRecyclerAdapter(Context context) {
        super(context);
    }
}
