/*
 * Shows a title and message in a dialog with no title bar and a transparent window background. Its
 * one button closes the dialog and then runs the optional onConfirm callback.
 */
package com.mineza.xiaoyue.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

import com.mineza.xiaoyue.common.R
import kotlinx.android.synthetic.main.dialog_tip.*

class TipDialog(
	context: Context,
	 val title: String,
	 val content: String,
	 val buttonText: String? = null,
	 private val onConfirm: (() -> Unit)? = null
) :
		Dialog(context, 0) {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		setContentView(R.layout.dialog_tip)
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		tvTitle.text = title
		tvContent.text = content
		// A null buttonText falls back to a built-in label.
		tvOk.text = buttonText ?: "我知道了"
		tvOk.setOnClickListener {
			dismiss()
			if (onConfirm != null) {
				onConfirm?.invoke()
			}
		}
		setCanceledOnTouchOutside(true)
	}
}
