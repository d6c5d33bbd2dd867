/*
 * String codes for call status (idle, active, busy) and on/off flags.
 */
package com.mineza.xiaoyue.facetime

object CallConstants {
    const val STATUS_IDLE = "0"
    const val STATUS_ACTIVE = "1"
    const val STATUS_BUSY = "2"

    const val FLAG_DISABLED = "0"
    const val FLAG_ENABLED = "1"
}
