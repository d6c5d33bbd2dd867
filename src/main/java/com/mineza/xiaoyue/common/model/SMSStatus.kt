/*
 * Extends StatusModel typed with SMSInfo and repeats SMSInfo's four fields, plus a nested info
 * object; every setter is private, so outside code only reads them, and toString includes info's
 * own string.
 */
package com.mineza.xiaoyue.common.model

class SMSStatus : StatusModel<SMSInfo>() {
    var errorno: Int = 0
        private set
    var msg: String? = null
        private set
    var msgid: String? = null
        private set
    var msgcode: String? = null
        private set
    var info: SMSInfo? = null
        private set

    override fun toString(): String {
        return "SMSStatus(errorno=$errorno, msg=$msg, msgid=$msgid, msgcode=$msgcode, info=$info)"
    }

}
