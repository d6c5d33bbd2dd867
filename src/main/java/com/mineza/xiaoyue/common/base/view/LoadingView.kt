/*
 * MVP view that can be told to hide its loading indicator.
 */
package com.mineza.xiaoyue.common.base.view

interface LoadingView : BaseView {
    fun hideLoading()
}
