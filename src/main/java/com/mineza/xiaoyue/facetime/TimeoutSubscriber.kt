/*
 * Passes each value from the timeout Observable to the listener lambda and logs errors through
 * printError; completion does nothing.
 */
package com.mineza.xiaoyue.facetime

import com.mineza.xiaoyue.common.printError
import rx.Subscriber

/**
 * 超时订阅者
 */
internal class TimeoutSubscriber(private val listener: (Long?) -> Unit) :
    Subscriber<Long>() {

    override fun onCompleted() {}

    override fun onError(e: Throwable?) {
        e.printError("FaceTime timeout error")
    }

    override fun onNext(tick: Long?) {
        onTimeoutTick(tick)
    }

    fun onTimeoutTick(tick: Long?) {
        listener(tick)
    }
}
