/*
 * Passes lists straight to the view's showItems without changing any status first.
 */
package com.mineza.xiaoyue.common.base.presenter

import com.mineza.xiaoyue.common.base.view.ListView

open class ListPresenter<V : ListView<in T>, T> : BasePresenter2<V>() {

	protected fun showList(list: List<T>) {
		view?.showItems(list)
	}
}
