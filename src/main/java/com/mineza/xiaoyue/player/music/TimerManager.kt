/*
 * Runs a callback repeatedly on the main thread at a fixed interval, 1000 ms by default, using an
 * RxJava Observable.interval. start cancels any earlier subscription, so at most one runs at a
 * time.
 */
package com.mineza.xiaoyue.player.music

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 描述: 定时器
 */

class TimerManager @JvmOverloads constructor(private val intervalMs: Long = 1000) {

    private var subscription: Subscription? = null

    fun start(run: () -> Unit) {
        stop()

        // The first tick comes after one full interval, not immediately.
        subscription = Observable.interval(intervalMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { run() }
    }

    fun stop() {
        // Safe to call repeatedly. The finished subscription stays in the field.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription?.unsubscribe()
        }
    }

}
