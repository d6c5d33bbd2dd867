/*
 * Screen modes for the call UI: incoming, outgoing, in call, ended or monitoring.
 */
package com.mineza.xiaoyue.facetime

/**
 * FaceTime UI状态
 */
enum class UIStatus {
    CALL_IN,
    CALL_OUT,
    CALLING,
    CALL_STOPPED,
    MONITORING,
}
