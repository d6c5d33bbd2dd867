/*
 * Schedules two one-shot timeouts, at 20 and 60 seconds, and reports each to a listener on the
 * Android main thread. start merges two RxJava timers and maps each one's single emission to its
 * own delay, so the listener receives 20000 and then 60000 and can tell the stages apart. Calling
 * start again first cancels the running subscription, and stop cancels it so that no further
 * values arrive.
 */
package com.mineza.xiaoyue.facetime

import com.mineza.xiaoyue.common.printError
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CallTimeout {

    /**
     * Holds the merged timer subscription between start and stop, and stays null until the first
     * start.
     */
    private var subscription: Subscription? = null

    fun start(listener: (tick: Long?) -> Unit) {
        stop()
        subscription = Observable.merge(createTimer(20_000), createTimer(60_000))
                          .subscribeOn(Schedulers.newThread())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(TimeoutSubscriber(listener))
    }

    fun stop() {
        subscription?.run {
            if (!isUnsubscribed) subscription?.unsubscribe()
        }
    }

    private fun createTimer(delay: Long): Observable<Long> {
        return Observable.timer(delay, TimeUnit.MILLISECONDS)
                         .map(DelayFunc(delay))
    }

    /**
     * Forwards each mapped delay to the listener and only logs errors, since completion needs no
     * action.
     */
    private class TimeoutSubscriber(private val listener: (tick: Long?) -> Unit) : Subscriber<Long>() {

        override fun onCompleted() {
        }

        override fun onError(e: Throwable?) {
            e.printError("FaceTime timeout error")
        }

        override fun onNext(tick: Long?) {
            onTick(tick)
        }

        fun onTick(tick: Long?) {
            listener.invoke(tick)
        }
    }

    /**
     * Replaces the timer's emitted value with its own delay, so the 20000 ms timer yields 20000.
     */
    class DelayFunc(private val delay: Long) : Func1<Long, Long> {

        override fun call(tick: Long?): Long {
            return getDelay(tick)
        }

        fun getDelay(tick: Long?): Long {
            return delay
        }
    }
}
