package com.mineza.xiaoyue.common.base.presenter

import com.cyveto.widget.messageview.MessageView
import com.mineza.xiaoyue.common.base.view.ContentView

open class PagedPresenter<V : ContentView<in T>, T> : BaseDialogs<V>() {

	// Only the first page drives the loading state.
	protected fun loading(page: Int, loading: Boolean = false) {
		if (page == 1) {
			super.loading(loading)
			view?.showLoading(false)
		}
	}

	override fun empty(message: String?, detail: String?) {
		super.empty(message, detail)
		view?.showLoading(true)
	}

	override fun error(message: String?, detail: String?) {
		super.error(message, detail)
		// Falls back to a fixed text when message is null.
		view?.showMessage(message ?: "数据异常")
	}

	override fun failure( message: String?,  detail: String?) {
		super.failure(message, detail)
		view?.hideLoading()
		view?.showMessage("网络连接异常，请检查您的网络状态")
	}


	/**
	 * Pages beyond pageCount still set STATUS_CONTENT but add no items; reaching the last page calls
	 * showLoading(true).
	 */
	protected fun showPage(list: List<T>, page: Int, pageCount: Int) {
		view?.setStatus(MessageView.STATUS_CONTENT)
		if (page == 1) {
			view?.showItems(list)
		} else if (2 <= page && pageCount >= page) {
			view?.replaceItems(list)
		}
		if (page >= pageCount) {
			view?.showLoading(true)
		}
	}

	protected fun showEmptyView() {
		view?.hideLoading()
	}
}
