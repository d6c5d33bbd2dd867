/*
 * Validation callback that shows each failure message as a Toast and ignores the rule number.
 */
package com.mineza.xiaoyue.common.toast

import com.veltetia.widget.Toast
import com.cyveto.utils.FormValidator

class FormValidationListener : FormValidator.ValidationCallback {

    override fun showToast(rule: Int, msg: String?) {
        Toast.show(msg)
    }
}
