/*
 * Adds list display to the status presenter by switching to the content status before handing
 * items to the view.
 */
package com.mineza.xiaoyue.common.base.presenter

import com.mineza.xiaoyue.common.base.view.StatusListView

open class BaseListPresenter<V : StatusListView<in T>, T> : BaseDialogs<V>() {

	protected fun showList(list: List<T>) {
		super.showContent()
		view?.showItems(list)
	}

	protected fun showEmpty(message: String? = null) = empty(message)
}
