/*
 * Mutable holder that pairs two user fields with a remark text; all four fields start null, and
 * toString prints each of them.
 */
package com.mineza.xiaoyue.common.model

class Remark {
    var id: String? = null
    var fromUser: String? = null
    var toUser: String? = null
    var remark: String? = null

    override fun toString(): String {
        return "Remark(id=$id, fromUser=$fromUser, toUser=$toUser, remark=$remark)"
    }

}
