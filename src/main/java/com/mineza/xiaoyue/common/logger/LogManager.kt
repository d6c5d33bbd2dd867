/*
 * A lazily created singleton whose isEnabled setter forwards each change to Debug.enable.
 */
package com.mineza.xiaoyue.common.logger

import com.veltetia.util.Debug

class LogManager private constructor() {

    /**
     * The initial false is not forwarded.
     */
    var isEnabled: Boolean = false
        set(enabled) {
            field = enabled
            Debug.enable(enabled)
        }

    companion object {

        val instance by lazy { LogManager() }
    }
}
