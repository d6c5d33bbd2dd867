/*
 * MVP view that is handed a list of items to display.
 */
package com.mineza.xiaoyue.common.base.view

interface ListView<T> : BaseView {
    fun showItems(items: List<T>)
}
