/*
 * No-op TextWatcher whose three callbacks do nothing, so a subclass overrides only the callback it
 * needs.
 */
package com.mineza.xiaoyue.common.listener

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher 的空实现，按需覆盖
 */
open class TextChangeWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
