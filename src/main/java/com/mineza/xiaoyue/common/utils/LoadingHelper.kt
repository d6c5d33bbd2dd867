/*
 * Keeps at most one LoadingDialog per helper and reuses it. setLoading(true) shows it with a
 * message, creating it on first use, and setLoading(false) dismisses it.
 */
package com.mineza.xiaoyue.common.utils

import android.content.Context
import com.cyveto.widget.LoadingDialog

class LoadingHelper(private val context: Context) {
    companion object {
        const val DEFAULT_MESSAGE = "加载中..."
    }

    private var dialog: LoadingDialog? = null

    private fun show(message: String = DEFAULT_MESSAGE) {
        // Dismissing first lets an already visible dialog be shown again with the new message.
        dismiss()
        if (null == dialog) {
            dialog = DialogUtils.showLoadingDialog(context, message)
        } else {
            dialog?.message = message
            dialog?.show()
        }
    }

    fun dismiss() {
        // A null dialog, or one already hidden, is left alone.
        if (dialog != null && dialog?.isShowing ?: false) {
            dialog?.dismiss()
        }
    }

    fun setLoading(loading: Boolean, message: String = DEFAULT_MESSAGE) {
        if (loading) show(message) else dismiss()
    }

}
