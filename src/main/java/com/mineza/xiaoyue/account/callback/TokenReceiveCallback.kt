/*
 * Hands over a received non-null TokenBean, or a nullable ErrorMessage on failure.
 */
package com.mineza.xiaoyue.account.callback

import com.mineza.xiaoyue.common.model.ErrorMessage
import com.mineza.xiaoyue.common.model.TokenBean

interface TokenReceiveCallback {
    fun onToken(token: TokenBean)
    fun onError(e: ErrorMessage?)
}
