/*
 * Maps presenter outcomes to MessageView status codes on the attached StatusView. Loading shows a
 * spinner state. Empty, error and failure can carry optional message and detail text. Subclasses
 * override the open methods to add side effects, and the internal status wrappers let module code
 * reach the same states.
 */
package com.mineza.xiaoyue.common.base.presenter

import com.cyveto.widget.messageview.MessageView
import com.mineza.xiaoyue.common.base.view.StatusView

open class BaseDialogs<V> : BasePresenter2<V>() where V : StatusView{
    /**
     * With the default argument, a bare call sets STATUS_NONE.
     */
    protected open fun loading(loading: Boolean = false) {
        // Each setter goes through view?, so a call made while no view is attached does nothing.
        view?.setStatus(if (loading) MessageView.STATUS_LOADING else MessageView.STATUS_NONE)
    }

    protected open fun empty(message: String? = null, detail: String? = null) {
        view?.setStatus(MessageView.STATUS_EMPTY, message, detail)
    }

    protected open fun error( message: String? = null,  detail: String? = null) {
        view?.setStatus(MessageView.STATUS_ERROR, message, detail)
    }

    protected open fun failure( message: String? = null,  detail: String? = null) {
        view?.setStatus(MessageView.STATUS_FAILURE, message, detail)
    }

    protected open fun showContent() {
        view?.setStatus(MessageView.STATUS_CONTENT)
    }

    /**
     * Calls the open loading, so any subclass override still runs.
     */
    internal fun statusLoading() = loading(true)

    /**
     * Detail stays null, so only the message reaches setStatus.
     */
    internal fun statusEmpty(message: String?) = empty(message)

    internal fun statusError(message: String?) = error(message)

    internal fun statusFailure(message: String?) = failure(message)
}
