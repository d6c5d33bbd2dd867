/*
 * Mutable call log entry, created empty and then filled through its properties.
 */
package com.mineza.xiaoyue.common.model

class CallLog() {

    var num: String? = null
    var time: String? = null
    var type: String? = null
    var status: String? = null
    var count: String? = null
    var remark: String? = null
    /**
     * Renders all six fields; any unset field appears as null.
     */
    override fun toString(): String {
        return "CallLog(num=$num, time=$time, type=$type, status=$status, count=$count, remark=$remark)"
    }

}
