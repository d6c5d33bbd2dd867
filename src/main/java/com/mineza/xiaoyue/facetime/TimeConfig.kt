package com.mineza.xiaoyue.facetime

object TimeConfig {
    /**
     * CallTimer ticks at TICK_INTERVAL_MS; only CONNECT_TIMEOUT_MS is read by CallTimeoutTimer.
     */
    const val TICK_INTERVAL_MS = 1000L

    const val CONNECT_TIMEOUT_MS = 20_000L

    const val MAX_CALL_DURATION_MS = 60_000L

    const val RING_TIMEOUT_MS = 20_000L

    const val COUNTDOWN_STEP_MS = 1000L
}
