/*
 * Extends the list presenter with a loading indicator that is also hidden whenever a failure
 * status is shown.
 */
package com.mineza.xiaoyue.common.base.presenter

import com.mineza.xiaoyue.common.base.view.ListLoadingView

open class BasePresenter<V : ListLoadingView<in T>, T> : BaseListPresenter<V, T>() {
	protected fun notifyReady() {
		view?.hideLoading()
	}

	override fun failure( message: String?,  detail: String?) {
		super.failure(message, detail)
		// Runs after super.failure, so the failure status is already set when the indicator hides.
		notifyReady()
	}

	/** 设置加载状态 */
	protected fun setLoading(loading: Boolean) = loading(loading)

	/** 恢复内容状态 */
	protected fun resetState() = showContent()

	/** 搜索已开始，隐藏加载框 */
	protected fun startSearch() = notifyReady()
}
