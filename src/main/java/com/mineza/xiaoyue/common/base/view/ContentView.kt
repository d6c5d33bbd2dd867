/*
 * List view with status and loading that also shows messages and replaces items.
 */
package com.mineza.xiaoyue.common.base.view

interface ContentView<T> : ListLoadingView<T> {
    fun showLoading(show: Boolean)
    fun showMessage(msg: String?)
    fun replaceItems(items: List<T>)
}
