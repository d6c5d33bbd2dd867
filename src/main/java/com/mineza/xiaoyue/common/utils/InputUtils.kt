/*
 * Helpers that focus an EditText and raise the keyboard, mask it as a password, or add a
 * long-press toggle between masked and plain text. Each does nothing for a null EditText.
 */
package com.mineza.xiaoyue.common.utils

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.cyveto.utils.CommonUtils

/**
 * 输入框工具
 */
object InputUtils {

    /**
     * 获取焦点并弹出软键盘
     */
    @JvmStatic
    fun showKeyboard(editText: EditText?) {
        editText ?: return
        // Focus comes first, because showSoftInput targets a view that must hold focus.
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 设为密码输入（隐藏明文）
     */
    @JvmStatic
    fun initPasswordInput(editText: EditText?) {
        editText ?: return
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    /**
     * 密码输入，长按切换明文/密文
     */
    @JvmStatic
    fun bindPasswordToggle(editText: EditText?) {
        editText ?: return
        initPasswordInput(editText)
        editText.setOnLongClickListener {
            // True while the text is masked, so a long press on masked text passes true; the
            // listener returns true to consume the press.
            val visible = editText.transformationMethod is PasswordTransformationMethod
            CommonUtils.setPasswordVisible(editText, visible)
            true
        }
    }
}
