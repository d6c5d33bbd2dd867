/*
 * Singleton front for the debug-print flag that holds no state of its own; reads and writes go
 * straight to LogManager.instance.isEnabled.
 */
package com.mineza.xiaoyue.common.logger

/**
 * 日志开关，状态保存在 LogManager
 */
class LogSwitch private constructor() {

    fun debugPrintSwitch(): Boolean = LogManager.instance.isEnabled

    fun setOpenLogFlag(open: Boolean) {
        LogManager.instance.isEnabled = open
    }

    companion object {
        private val switch by lazy { LogSwitch() }

        @JvmStatic
        fun getInstance(): LogSwitch = switch
    }
}
