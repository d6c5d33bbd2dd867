/*
 * Displays a centered dialog with a transparent window background, built from the shake layout;
 * touches outside it don't dismiss it, but its close view does.
 */
package com.mineza.xiaoyue.dlna.shake

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import com.mineza.xiaoyue.remoter.R

class ShakeDialog(context: Context, themeResId: Int = android.R.style.Theme_Holo_Dialog_NoActionBar) : Dialog(context, themeResId) {
    init {
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_shake)
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.close)?.setOnClickListener { dismiss() }
    }

    override fun show() {
        super.show()
        hasShown = true
    }

    companion object {
        /**
         * Shared by all instances and never reset here, so once any dialog is shown the flag stays
         * true for the rest of the process.
         */
        var hasShown = false
    }
}
