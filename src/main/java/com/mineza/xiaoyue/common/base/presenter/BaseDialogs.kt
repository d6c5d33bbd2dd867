package com.mineza.xiaoyue.common.base.presenter

import com.mineza.xiaoyue.common.base.view.StatusView

/**
 * Each method sets one fixed view status code; every call is skipped while view is null.
 */
open class BaseDialogs<V> : BasePresenter2<V>() where V : StatusView{
    /**
     * With the default argument, a bare call sets status 0.
     */
    protected open fun loading(loading: Boolean = false) {
        view?.setStatus(if (loading) 5 else 0)
    }

    protected open fun empty(message: String? = null, detail: String? = null) {
        view?.setStatus(1, message, detail)
    }

    protected open fun error( message: String? = null,  detail: String? = null) {
        view?.setStatus(2, message, detail)
    }

    protected open fun failure( message: String? = null,  detail: String? = null) {
        view?.setStatus(3, message, detail)
    }

    protected open fun showContent() {
        view?.setStatus(4)
    }

    internal fun statusLoading() = loading(true)

    internal fun statusEmpty(message: String?) = empty(message)

    internal fun statusError(message: String?) = error(message)

    internal fun statusFailure(message: String?) = failure(message)
}
