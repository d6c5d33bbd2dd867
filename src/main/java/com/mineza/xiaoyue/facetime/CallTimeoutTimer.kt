/*
 * Runs a single connection timeout. startTimeout cancels any pending one, then after
 * CONNECT_TIMEOUT_MS (20 000 ms) delivers one value to the listener on the main thread through
 * TimeoutSubscriber. DelayMapper turns that value into the delay itself. cancelTimeout
 * unsubscribes so the listener never fires, and it does nothing when no timeout is pending.
 */
package com.mineza.xiaoyue.facetime

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 通话超时计时器
 */
class CallTimeoutTimer {

    private var timeoutSubscription: Subscription? = null

    /**
     * 开始超时计时
     * @param listener 超时监听器
     */
    fun startTimeout(listener: (Long?) -> Unit) {
        cancelTimeout()
        timeoutSubscription = createTimeoutObservable(TimeConfig.CONNECT_TIMEOUT_MS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TimeoutSubscriber(listener))
    }

    /**
     * 取消超时计时
     */
    fun cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription!!.isUnsubscribed) {
            timeoutSubscription!!.unsubscribe()
        }
    }

    /**
     * 创建超时 Observable
     */
    private fun createTimeoutObservable(delay: Long): Observable<Long> {
        return Observable.timer(delay, TimeUnit.MILLISECONDS)
            .map(DelayMapper(delay))
    }
}
