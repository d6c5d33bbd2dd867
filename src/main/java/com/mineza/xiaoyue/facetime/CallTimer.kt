/*
 * Counts the elapsed time of a call. start() cancels any earlier subscription and subscribes to an
 * interval of TICK_INTERVAL_MS, with results handled on the main thread. Each tick adds to
 * elapsedMillis, formats the total with DateUtils and reports both values to the optional
 * TickListener. stop() only unsubscribes.
 */
package com.mineza.xiaoyue.facetime

import com.veltetia.util.Debug
import com.cyveto.utils.DateUtils
import com.mineza.xiaoyue.facetime.iview.TickListener
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/*
 * 通话计时器
 * 使用 RxJava 进行定时更新
 */
class CallTimer(private val listener: TickListener?) {
    /**
     * Neither start nor stop resets this, so a second start continues from the earlier total
     * instead of zero.
     */
    private var elapsedMillis: Long = 0
    private var timerSubscription: Subscription? = null

    fun start() {
        stop()
        timerSubscription = Observable.interval(TimeConfig.TICK_INTERVAL_MS, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Long>() {
                override fun onCompleted() {}
                // After an error the interval ends and ticks stop, but the error is only printed.
                override fun onError(e: Throwable?) {
                    Debug.printStackTrace(e)
                }

                override fun onNext(tick: Long?) {
                    // A null tick is skipped, and no time is added for it.
                    if (tick == null) return
                    // Adds a fixed TICK_INTERVAL_MS per emission to match the interval period, so after
                    // three ticks elapsedMillis is 3000.
                    elapsedMillis += TimeConfig.TICK_INTERVAL_MS
                    val formattedTime = DateUtils.formatDurationMillis(elapsedMillis)
                    listener?.onTick(elapsedMillis, formattedTime)
                }
            })
    }

    fun stop() {
        if (timerSubscription != null && !timerSubscription!!.isUnsubscribed) {
            timerSubscription!!.unsubscribe()
        }
    }
}
