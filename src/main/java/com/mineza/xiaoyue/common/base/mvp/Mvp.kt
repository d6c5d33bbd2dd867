/*
 * Re-exports the presenter and view base types under this package through type aliases. It also
 * adapts the list-loading view contract to a two-method showLoading/showMessage form. The
 * top-level functions forward to the status methods of BaseDialogs.
 */
package com.mineza.xiaoyue.common.base.mvp

import com.mineza.xiaoyue.common.base.presenter.BaseDialogs
import com.mineza.xiaoyue.common.base.view.ListLoadingView

// common.base.mvp：与 common.base.presenter / common.base.view 相同的 MVP 基类

typealias BasePresenter2<V> = com.mineza.xiaoyue.common.base.presenter.BasePresenter2<V>

typealias BaseListPresenter<V, T> = com.mineza.xiaoyue.common.base.presenter.BaseListPresenter<V, T>

typealias BaseView = com.mineza.xiaoyue.common.base.view.BaseView

/**
 * 设备等监听者作为 Presenter 的 view 类型
 */
interface BasePresenter : com.mineza.xiaoyue.common.base.view.BaseView

/**
 * 数据列表视图：加载状态与提示交给 showLoading / showMessage
 */
interface DataView<T> : ListLoadingView<T> {
    fun showLoading(show: Boolean)

    fun showMessage(type: Int, title: String?, message: String?)

    fun setLoading(loading: Boolean) = showLoading(loading)

    /**
     * Hiding is expressed as showLoading(false), so implementers handle both states in one method.
     */
    override fun hideLoading() = showLoading(false)

    /**
     * Arguments shift position: status becomes type, message becomes title, and cmd becomes
     * message.
     */
    override fun setStatus(status: Int, message: String?, cmd: String?) = showMessage(status, message, cmd)
}

/** 加载中 */
fun showLoading(presenter: BaseDialogs<*>) = presenter.statusLoading()

/** 提示（空数据） */
fun showMessage(presenter: BaseDialogs<*>, message: String?) = presenter.statusEmpty(message)

/** 数据错误 */
fun showError(presenter: BaseDialogs<*>, message: String?) = presenter.statusError(message)

/** 网络失败 */
fun showFailure(presenter: BaseDialogs<*>, message: String? = null) = presenter.statusFailure(message)
