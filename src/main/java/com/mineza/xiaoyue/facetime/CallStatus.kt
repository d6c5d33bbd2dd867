/*
 * Three states a call can be in: waiting, accepted or stopped.
 */
package com.mineza.xiaoyue.facetime

enum class CallStatus {
    WAITING,
    ACCEPT,
    STOPPED
}
