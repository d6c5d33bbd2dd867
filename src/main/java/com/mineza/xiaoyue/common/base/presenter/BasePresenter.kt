package com.mineza.xiaoyue.common.base.presenter

import com.mineza.xiaoyue.common.base.view.ListLoadingView

open class BasePresenter<V : ListLoadingView<in T>, T> : BaseListPresenter<V, T>() {
	protected fun notifyReady() {
		view?.hideLoading()
	}

	/**
	 * Failure also hides the loading indicator after the base status update.
	 */
	override fun failure( message: String?,  detail: String?) {
		super.failure(message, detail)
		notifyReady()
	}
}
