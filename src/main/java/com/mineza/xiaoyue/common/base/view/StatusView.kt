/*
 * MVP view given a status code, with an optional message and command.
 */
package com.mineza.xiaoyue.common.base.view

interface StatusView : BaseView {
    fun setStatus(status: Int, message: String? = null, cmd: String? = null)
}
