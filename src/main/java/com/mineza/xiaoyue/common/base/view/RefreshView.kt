/*
 * MVP view whose loading indicator is switched on or off.
 */
package com.mineza.xiaoyue.common.base.view

interface RefreshView : BaseView {
    fun showLoading(show: Boolean)
}
