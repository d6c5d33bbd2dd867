/*
 * Wraps a Kotlin lambda as a SwipeRefreshLayout listener and runs it on each pull-to-refresh.
 */
package com.mineza.xiaoyue.fragment

import android.support.v4.widget.SwipeRefreshLayout

/**
 * 把 Kotlin 函数适配为下拉刷新监听
 */
class RefreshCallback(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        callback.invoke()
    }
}
