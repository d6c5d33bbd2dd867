/*
 * Outside code can only read these fields because every setter is private; errorno starts at 0,
 * the three strings start null, and toString lists all four.
 */
package com.mineza.xiaoyue.common.model

class SMSInfo {
    var errorno: Int = 0
        private set
    var msg: String? = null
        private set
    var msgid: String? = null
        private set
    var msgcode: String? = null
        private set

    override fun toString(): String {
        return "SMSInfo(errorno=$errorno, msg=$msg, msgid=$msgid, msgcode=$msgcode)"
    }

}
